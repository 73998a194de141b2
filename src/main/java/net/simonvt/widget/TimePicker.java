/*
 * Builds a time selector from an hour column, a ":" separator and a minute column, placed by left
 * margins in a RelativeLayout. init reads an optional font and seeds both columns from the current
 * time. It also keeps that moment as a calendar, which getValue clones to supply the date, seconds
 * and milliseconds before setting the chosen hour and minute.
 */
package net.simonvt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import me.nortavel.kit.AttrIds;
import me.nortavel.kit.LayoutRes;
import me.nortavel.kit.util.DimensionUtil;
import me.nortavel.kit.util.FontCache;

public class TimePicker extends RelativeLayout {

  private Calendar calendar;

  private TextView separatorView;

  private PickerColumn hourPicker;
  private PickerColumn minutePicker;

  private void init(Context context, AttributeSet attrs) {

    Typeface typeface = null;
    if (attrs != null) {
      // This reads the same DateTimePicker attribute set as DateTimePicker, so the same customFont
      // attribute and Theme_Moop fallback apply here.
      TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.DateTimePicker);

      if (a.hasValue(AttrIds.DateTimePicker_customFont)) {
        int typefaceId = a.getInt(AttrIds.DateTimePicker_customFont, 0);
        // The theme-level font is read only when the widget's own customFont attribute is present
        // but 0.
        if (typefaceId == 0) typefaceId = a.getInt(AttrIds.Theme_Moop_customFont, 0);
        if (typefaceId != 0) {
          typeface = FontCache.getTypeface(context.getAssets(), typefaceId);
        }
      }

      a.recycle();
    }

    // The hour column starts 57 dp from the left. The 32 dp separator begins at 57 + 48 = 105 dp
    // and the minute column at 105 + 32 = 137 dp.
    int defaultPadding = DimensionUtil.dpToPx(57, context.getResources());
    int height = DimensionUtil.dpToPx(200, context.getResources());
    int columnWidth = DimensionUtil.dpToPx(48, context.getResources());
    int padding = DimensionUtil.dpToPx(32, context.getResources());

    hourPicker = new PickerColumn(context);
    LayoutParams hourParams = new LayoutParams(columnWidth, height);
    hourParams.setMargins(defaultPadding, 0, 0, 0);
    hourPicker.setLayoutParams(hourParams);
    separatorView =
        (TextView) LayoutInflater.from(context).inflate(LayoutRes.number_picker_textview, null);
    LayoutParams separatorParams = new LayoutParams(padding, height);
    separatorParams.setMargins(defaultPadding + columnWidth, 0, 0, 0);
    separatorView.setWidth(padding);
    separatorView.setText(":");
    separatorView.setLayoutParams(separatorParams);
    separatorView.setOnTouchListener(new TimePickerTouchListener(this));
    minutePicker = new PickerColumn(context);
    LayoutParams minuteParams = new LayoutParams(columnWidth, height);
    minuteParams.setMargins(defaultPadding + columnWidth + padding, 0, 0, 0);
    minutePicker.setLayoutParams(minuteParams);

    // Starts at the current time, which also gives getValue its date.
    calendar = Calendar.getInstance();
    // Hours run from 0 to 23 on a 24-hour clock, shown as two digits, with the current hour
    // preselected.
    hourPicker.setNumbers(0, 23, calendar.get(Calendar.HOUR_OF_DAY), new TwoDigitFormatter());
    minutePicker.setNumbers(0, 59, calendar.get(Calendar.MINUTE), new TwoDigitFormatter());

    hourPicker.setFocusableInTouchMode(true);
    hourPicker.setFocusable(true);
    minutePicker.setFocusableInTouchMode(true);
    minutePicker.setFocusableInTouchMode(true);
    if (typeface != null) setTypeface(typeface);

    addView(hourPicker);
    addView(separatorView);
    addView(minutePicker);
  }

  public TimePicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  public TimePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public TimePicker(Context context) {
    super(context);
    init(context, null);
  }

  private void setTypeface(Typeface typeface) {
    hourPicker.setTypeface(typeface);
    minutePicker.setTypeface(typeface);
  }

  public Calendar getValue() {
    int hour = Integer.parseInt(hourPicker.getValue());
    int minute = Integer.parseInt(minutePicker.getValue());
    // The clone keeps the stored calendar unchanged across calls. The returned date is always the
    // day init ran, even after midnight has passed.
    Calendar calendar = (Calendar) this.calendar.clone();
    calendar.set(Calendar.MINUTE, minute);
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    return calendar;
  }
}
