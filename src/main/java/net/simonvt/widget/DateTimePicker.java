/*
 * Builds a date-and-time selector from a day column of formatted date labels, an hour column, a
 * ":" separator and a minute column, laid out by left margins in a RelativeLayout. init reads the
 * font, the abbreviated flag and how many days before and after today to offer. It then creates
 * one calendar per offered day, keyed by its label, and seeds every column from the current time.
 * getValue clones the calendar behind the selected label and overwrites its hour and minute.
 */
package net.simonvt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.LinkedHashMap;

import me.nortavel.kit.AttrIds;
import me.nortavel.kit.LayoutRes;
import me.nortavel.kit.util.DimensionUtil;
import me.nortavel.kit.util.FontCache;

public class DateTimePicker extends RelativeLayout {

  private TextView separatorView;

  private PickerColumn dayPicker;
  private PickerColumn hourPicker;
  private PickerColumn minutePicker;

  private boolean abbreviated;

  private int daysInPast;
  private int daysInFuture;

  private LinkedHashMap<String, Calendar> calendars;

  private void init(Context context, AttributeSet attrs) {
    Typeface typeface = null;
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.DateTimePicker);

      if (a.hasValue(AttrIds.DateTimePicker_customFont)) {
        int typefaceId = a.getInt(AttrIds.DateTimePicker_customFont, 0);
        // The theme-level font is used only when DateTimePicker_customFont is present but 0.
        if (typefaceId == 0) typefaceId = a.getInt(AttrIds.Theme_Moop_customFont, 0);
        if (typefaceId != 0) {
          typeface = FontCache.getTypeface(context.getAssets(), typefaceId);
        }
      }

      abbreviated = a.getBoolean(AttrIds.DateTimePicker_abbreviated, false);
      // The defaults of 4 apply only when attributes are supplied. The single-argument constructor
      // passes null, which leaves both counts at 0 so that only today is offered.
      daysInPast = a.getInt(AttrIds.DateTimePicker_daysInPast, 4);
      daysInFuture =
          a.getInt(AttrIds.DateTimePicker_daysInFuture, 4);
      a.recycle();
    }

    int height = DimensionUtil.dpToPx(200, context.getResources());
    int dayColumnWidth =
        DimensionUtil.dpToPx(abbreviated ? 130 : 160, context.getResources());
    int columnWidth = DimensionUtil.dpToPx(48, context.getResources());
    int padding = DimensionUtil.dpToPx(8, context.getResources());

    dayPicker = new PickerColumn(context);
    LayoutParams dayParams = new LayoutParams(dayColumnWidth, height);
    dayPicker.setLayoutParams(dayParams);
    hourPicker = new PickerColumn(context);
    LayoutParams hourParams = new LayoutParams(columnWidth, height);
    hourParams.setMargins(dayColumnWidth + padding, 0, 0, 0);
    hourPicker.setLayoutParams(hourParams);
    separatorView =
        (TextView) LayoutInflater.from(context).inflate(LayoutRes.number_picker_textview, null);
    LayoutParams separatorParams = new LayoutParams(padding, height);
    // With the 160 dp day column, the hour column starts at 168 dp, the 8 dp wide separator at 216
    // dp and the minute column at 224 dp.
    separatorParams.setMargins(dayColumnWidth + padding + columnWidth, 0, 0, 0);
    separatorView.setWidth(padding);
    separatorView.setText(":");
    separatorView.setLayoutParams(separatorParams);
    // The listener always returns true, so touches on the ":" are consumed there.
    separatorView.setOnTouchListener(new PickerTouchBlocker(this));
    minutePicker = new PickerColumn(context);
    LayoutParams minuteParams = new LayoutParams(columnWidth, height);
    minuteParams.setMargins(dayColumnWidth + padding + columnWidth + padding, 0, 0, 0);
    minutePicker.setLayoutParams(minuteParams);

    // One day label per calendar, from daysInPast days ago to daysInFuture days ahead; starts at
    // now.
    Calendar now = Calendar.getInstance();
    calendars = new LinkedHashMap<String, Calendar>();
    for (int day = -daysInPast; day <= daysInFuture; day++) {
      Calendar calendar = (Calendar) now.clone();
      // Adding to DAY_OF_MONTH carries across month and year boundaries, so 4 days before the 2nd
      // lands in the previous month.
      calendar.add(Calendar.DAY_OF_MONTH, day);
      // Each label shows the weekday and date without the year, and every field is abbreviated
      // when the flag is set. The label is the map key that getValue later uses for lookup.
      calendars.put(DateUtils.formatDateTime(context, calendar.getTimeInMillis(),
          DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
              | (abbreviated ? DateUtils.FORMAT_ABBREV_ALL : 0)), calendar);
    }
    dayPicker.setLabels(calendars.keySet().toArray(new String[0]), daysInPast);
    // The hour and minute columns display two-digit text such as "07", and getValue parses it back
    // to 7.
    hourPicker.setNumbers(0, 23, now.get(Calendar.HOUR_OF_DAY), new TwoDigitFormatter());
    minutePicker.setNumbers(0, 59, now.get(Calendar.MINUTE), new TwoDigitFormatter());

    dayPicker.setFocusable(true);
    dayPicker.setFocusable(true);
    hourPicker.setFocusableInTouchMode(true);
    hourPicker.setFocusable(true);
    minutePicker.setFocusableInTouchMode(true);
    minutePicker.setFocusableInTouchMode(true);
    if (typeface != null) setTypeface(typeface);

    addView(dayPicker);
    addView(hourPicker);
    addView(separatorView);
    addView(minutePicker);
  }

  public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  public DateTimePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public DateTimePicker(Context context) {
    super(context);
    init(context, null);
  }

  private void setTypeface(Typeface typeface) {
    dayPicker.setTypeface(typeface);
    hourPicker.setTypeface(typeface);
    minutePicker.setTypeface(typeface);
  }

  public Calendar getValue() {
    // The selected calendar keeps the seconds and milliseconds from when init ran. Only the hour
    // and minute are replaced.
    Calendar calendar = (Calendar) calendars.get(dayPicker.getValue()).clone();
    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourPicker.getValue()));
    calendar.set(Calendar.MINUTE, Integer.parseInt(minutePicker.getValue()));
    return calendar;
  }
}
