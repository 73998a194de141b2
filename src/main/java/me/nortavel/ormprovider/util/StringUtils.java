/*
 * String helpers: hexadecimal encoding of bytes, and joining a range of an array with a separator
 * character.
 */
package me.nortavel.ormprovider.util;

public final class StringUtils {

	public static String toHex(byte[] buf) {
		char dig[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

		char[] r = new char[buf.length * 2];

		int x;
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xff maps negative bytes to 0-255, e.g. -1 becomes 255 and is written
			// FF, high nibble first.
			x = buf[i] & 0xff;
			r[2 * i] = dig[x >>> 4];
			r[2 * i + 1] = dig[x & 0xf];
		}
		return new String(r);
	}
	
	public static String join(Object[] array, char seperator) {
		return array == null ? null : join(array, seperator, 0, array.length);
	}

	/**
	 * Joins the elements from startIndex up to endIndex with the separator; null elements are left empty.
	 */
	public static String join(Object[] array, char separator, int startIndex, int endIndex) {
		if (array == null) {
			return null;
		}
		// The range covers startIndex up to but not including endIndex; an empty or reversed range
		// yields "".
		int bufSize = (endIndex - startIndex);
		if (bufSize <= 0) {
			return "";
		}

		// Capacity is only an estimate from the first element's length plus one, e.g. {"ab","c"}
		// gives 2 * 3 = 6.
		bufSize *= ((array[startIndex] == null ? 16 : array[startIndex].toString().length()) + 1);
		StringBuffer buf = new StringBuffer(bufSize);

		for (int i = startIndex; i < endIndex; i++) {
			if (i > startIndex) {
				buf.append(separator);
			}
			if (array[i] != null) {
				buf.append(array[i]);
			}
		}
		return buf.toString();
	}
}
