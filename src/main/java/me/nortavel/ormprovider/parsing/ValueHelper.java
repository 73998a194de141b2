/*
 * Static helpers over raw field values: a fallback value for primitive fields, a text form for
 * storage, and an emptiness test that EntityParser uses to decide whether a stored key names a
 * related row.
 */
package me.nortavel.ormprovider.parsing;

import java.lang.reflect.Array;
import java.util.Calendar;

public class ValueHelper {
    public static Object defaultValue(Class<?> primitiveType) {
        if (!primitiveType.isPrimitive()) {
            return null;
        }

        if (boolean.class.isAssignableFrom(primitiveType)) {
            return false;
        } else if (char.class.isAssignableFrom(primitiveType)) {
            return (char) 0;
        } else {
            // Every other primitive, long and double included, gets a boxed Integer zero rather
            // than a value of its own type.
            return 0;
        }
    }

    public static String toDbString(Object o) {
        String result;
        if (o == null) {
            result = null;
        } else if (Boolean.class.isAssignableFrom(o.getClass())) {
            // Booleans become "1" or "0", since SQLite has no boolean type and stores truth values
            // as integers.
            result = ((Boolean)o) ? "1" : "0";

        } else if (int.class.isAssignableFrom(o.getClass()) || Integer.class.isAssignableFrom(o.getClass())) {
            result = o.toString();

        } else if (long.class.isAssignableFrom(o.getClass()) || Long.class.isAssignableFrom(o.getClass())) {
            result = o.toString();

        } else if (float.class.isAssignableFrom(o.getClass()) || Float.class.isAssignableFrom(o.getClass())) {
            result = o.toString();

        } else if (double.class.isAssignableFrom(o.getClass()) || Double.class.isAssignableFrom(o.getClass())) {
            result = o.toString();

        } else if (char.class.isAssignableFrom(o.getClass()) || Character.class.isAssignableFrom(o.getClass())) {
            result = o.toString();

        } else if (Calendar.class.isAssignableFrom(o.getClass())) {
            result = CalendarParser.formatCalendar((Calendar) o);

        } else if (byte[].class.isAssignableFrom(o.getClass())) {
            // The bytes are decoded with the platform's default charset.
            result = new String((byte[])o);

        } else {
            result = o.toString();
        }
        return result;
    }

    public static boolean isEmpty(Object o) {
        boolean empty;

        if (o == null) {
            empty = true;

        } else if (Boolean.class.isAssignableFrom(o.getClass())) {
            // false counts as empty, so a Boolean key of false is treated like a missing one.
            empty = !((Boolean) o);

        } else if (int.class.isAssignableFrom(o.getClass()) || Integer.class.isAssignableFrom(o.getClass())) {
            empty = ((Integer) o) == 0;

        } else if (long.class.isAssignableFrom(o.getClass()) || Long.class.isAssignableFrom(o.getClass())) {
            empty = ((Long) o) == 0;

        } else if (float.class.isAssignableFrom(o.getClass()) || Float.class.isAssignableFrom(o.getClass())) {
            // The comparison unboxes the value, so -0.0 counts as empty and NaN does not.
            empty = ((Float)o) == 0;

        } else if (double.class.isAssignableFrom(o.getClass()) || Double.class.isAssignableFrom(o.getClass())) {
            empty = ((Double)o) == 0;

        } else if (char.class.isAssignableFrom(o.getClass()) || Character.class.isAssignableFrom(o.getClass())) {
            empty = ((Character)o) == 0;

        } else {
            // Any other object is empty only when it is a zero-length array, so strings, including
            // "", and all other non-null objects are not empty.
            empty = o.getClass().isArray() && Array.getLength(o) == 0;
        }

        return empty;
    }
}
