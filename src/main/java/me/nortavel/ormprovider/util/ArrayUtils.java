/*
 * Grows arrays by one element through reflection, keeping the runtime component type of the input
 * array.
 */
package me.nortavel.ormprovider.util;

import java.lang.reflect.Array;

public class ArrayUtils {

	private static Object newArray(Object a, Class<?> compType) {
		Object newArray;
		if (a != null) {
			int len = Array.getLength(a);

			// The copy keeps a's runtime component type, so appending to a String[] of length len
			// yields a String[] of length len + 1.
			newArray = Array.newInstance(a.getClass().getComponentType(), len + 1);
			System.arraycopy(a, 0, newArray, 0, len);
		} else {
			// a and element cannot both be null otherwise it would be ambiguous here
			newArray = Array.newInstance(compType, 1);
		}
		return newArray;
	}
	
	public static <T> T[] append(final T[] array, T element) {
		Class type;
		if (array != null) {
			type = array.getClass();
		} else {
			if (element == null)
				throw new IllegalArgumentException("Arguments cannot both be null");

			// With no array, the element's runtime class becomes the component type, e.g.
			// append(null, "x") returns a String[1].
			type = element.getClass();
		}

		Object[] newA = (Object[]) newArray(array, type);				
		newA[newA.length-1] = element;
		return (T[]) newA;
	}
}
