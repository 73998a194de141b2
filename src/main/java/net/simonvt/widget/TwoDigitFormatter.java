/*
 * Formats an int zero-padded to two digits under Locale.US, so 5 gives "05" and 123 gives "123".
 * The builder is cleared on every call because Formatter appends to it.
 */
package net.simonvt.widget;

import java.util.Locale;

final class TwoDigitFormatter implements NumberFormatter {

  final StringBuilder builder = new StringBuilder();
  final java.util.Formatter formatter = new java.util.Formatter(builder, Locale.US);
  final Object[] args = new Object[1];

  @Override public String format(int value) {
    args[0] = value;
    builder.delete(0, builder.length());
    formatter.format("%02d", args);
    return formatter.toString();
  }
}
