/*
 * Builds a date selector from three PickerColumn views (day, short month name and year) placed
 * side by side in a RelativeLayout using only left margins. Every constructor calls init. init
 * reads an optional font from the XML attributes, sizes and places the columns, seeds them from
 * today's date and adds them. getValue combines the calendar stored for the selected month label
 * with the chosen year and day, clamping the day to that month's length.
 */
package net.simonvt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.LinkedHashMap;

import me.nortavel.kit.AttrIds;
import me.nortavel.kit.util.DimensionUtil;
import me.nortavel.kit.util.FontCache;

public class DatePicker extends RelativeLayout {

  private PickerColumn monthPicker;
  private PickerColumn dayPicker;
  private PickerColumn yearPicker;

  private LinkedHashMap<String, Calendar> calendars;

  private void init(Context context, AttributeSet attrs) {

    Typeface typeface = null;
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.DatePicker);

      if (a.hasValue(AttrIds.DateTimePicker_customFont)) {
        int typefaceId = a.getInt(AttrIds.DateTimePicker_customFont, 0);
        // The theme-level font is read only when DateTimePicker_customFont is present but resolves
        // to 0, and FontCache is consulted only for a nonzero id.
        if (typefaceId == 0) typefaceId = a.getInt(AttrIds.Theme_Moop_customFont, 0);
        if (typefaceId != 0) {
          typeface = FontCache.getTypeface(context.getAssets(), typefaceId);
        }
      }

      // The TypedArray is returned to the framework here, so every attribute read has to happen
      // above this line.
      a.recycle();
    }

    // Sizes are given in dp and converted to pixels, so the layout keeps its proportions on any
    // screen density.
    int height = DimensionUtil.dpToPx(200, context.getResources());
    int columnWidth = DimensionUtil.dpToPx(48, context.getResources());
    int monthWidth = DimensionUtil.dpToPx(89, context.getResources());
    int padding = DimensionUtil.dpToPx(8, context.getResources());

    dayPicker = new PickerColumn(context);
    LayoutParams dayParams = new LayoutParams(columnWidth, height);
    dayPicker.setLayoutParams(dayParams);
    monthPicker = new PickerColumn(context);
    LayoutParams monthParams = new LayoutParams(monthWidth, height);
    monthParams.setMargins(columnWidth + padding, 0, 0, 0);
    monthPicker.setLayoutParams(monthParams);
    yearPicker = new PickerColumn(context);
    LayoutParams yearParams = new LayoutParams(monthWidth, height);
    // The year column starts after the day column, the month column and two gaps: 48 + 8 + 89 + 8
    // = 153 dp from the left edge.
    yearParams.setMargins(columnWidth + padding + monthWidth + padding, 0, 0, 0);
    yearPicker.setLayoutParams(yearParams);

    // One calendar per month of this year, keyed by the month's name; starts at today.
    Calendar today = Calendar.getInstance();
    String[] months = new DateFormatSymbols().getShortMonths();
    calendars = new LinkedHashMap<String, Calendar>();
    for (int month = 0; month < 12; month++) {
      Calendar calendar = (Calendar) today.clone();
      // The day is set to 1 before the month changes. On the 31st, setting MONTH to February would
      // otherwise roll a lenient calendar into March.
      calendar.set(Calendar.DAY_OF_MONTH, 1);
      calendar.set(Calendar.MONTH, month);
      calendars.put(months[month], calendar);
    }
    // The day column always offers 1 to 31 whatever the month, and getValue clamps any impossible
    // day.
    dayPicker.setNumbers(1, 31, today.get(Calendar.DAY_OF_MONTH), null);
    monthPicker.setLabels(calendars.keySet().toArray(new String[0]), today.get(Calendar.MONTH));
    yearPicker.setNumbers(1900, 2100, today.get(Calendar.YEAR), null);

    dayPicker.setFocusable(true);
    dayPicker.setFocusable(true);
    monthPicker.setFocusableInTouchMode(true);
    monthPicker.setFocusable(true);
    yearPicker.setFocusableInTouchMode(true);
    yearPicker.setFocusableInTouchMode(true);
    if (typeface != null) setTypeface(typeface);

    addView(dayPicker);
    addView(monthPicker);
    addView(yearPicker);
  }

  public DatePicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  public DatePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public DatePicker(Context context) {
    super(context);
    init(context, null);
  }

  private void setTypeface(Typeface typeface) {
    dayPicker.setTypeface(typeface);
    monthPicker.setTypeface(typeface);
    yearPicker.setTypeface(typeface);
  }

  public Calendar getValue() {
    // The stored per-month calendar is cloned so that setting the year and day below never alters
    // it between calls.
    Calendar calendar = (Calendar) calendars.get(monthPicker.getValue()).clone();
    int day = Integer.parseInt(dayPicker.getValue());
    // The year is set before the month length is read, so February yields 29 in a leap year and 28
    // otherwise.
    calendar.set(Calendar.YEAR, Integer.parseInt(yearPicker.getValue()));
    // Clamps to the month's length in the chosen year; 31 with a 30-day month gives 30.
    day = day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH) ?
        calendar.getActualMaximum(Calendar.DAY_OF_MONTH) : day;
    calendar.set(Calendar.DAY_OF_MONTH, day);
    return calendar;
  }
}
