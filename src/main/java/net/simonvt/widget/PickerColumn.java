/*
 * A NumberPicker filled either with a number range or with a list of labels, which reports its
 * selection as the displayed text.
 */
package net.simonvt.widget;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One column of the date and time pickers: a wheel whose value is the text it shows.
 */
class PickerColumn extends NumberPicker {

  PickerColumn(Context context) {
    super(context);
  }

  /**
   * The numbers min to max, through formatter when one is given, with current selected.
   */
  void setNumbers(int min, int max, int current, NumberFormatter formatter) {
    // Clearing the labels first makes format use the formatter, or plain numbers when the
    // formatter is null.
    displayedValues = null;
    this.formatter = formatter;
    minValue = min;
    maxValue = max;
    changeCurrent(current);
  }

  /**
   * The labels, with the one at index current selected.
   */
  void setLabels(String[] labels, int current) {
    displayedValues = labels;
    minValue = 0;
    // Labels are indexed from 0, so current is an index, and out-of-range values wrap: with three
    // labels, 4 selects index 1.
    maxValue = labels.length - 1;
    changeCurrent(current);
  }

  void setTypeface(Typeface typeface) {
    paint.setTypeface(typeface);
    inputText.setTypeface(typeface);
    invalidate();
  }

  /**
   * The selected row's text.
   */
  String getValue() {
    return format(value);
  }
}
