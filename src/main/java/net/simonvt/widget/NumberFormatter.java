package net.simonvt.widget;

/**
 * String formatter for a value in the {@link NumberPicker}
 */
public interface NumberFormatter {

  /**
   * Formats a value for the {@link NumberPicker}.
   *
   * @param value int to format for {@link NumberPicker}
   *
   * @return Formatted value
   */
  String format(int value);
}
