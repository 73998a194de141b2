/*
 * Builds display strings for a silent rule: a zero-padded 24-hour time, and a comma-separated list
 * of the rule's enabled week days using their long-name string resources.
 */
package nl.ralvario.automaticsilencephone.util;

import android.content.Context;

import java.util.Locale;

import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.smartvolumecontroller.R;

/**
 * Texts for a rule's times and week days.
 */
public class ItemLabels {

    /**
     * 24-hour clock with two digits each: 7 and 5 give "07:05".
     */
    public static String formatTime(int hour, int minute) {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /**
     * The enabled days from Monday to Sunday, joined by ", "; empty when no day is enabled.
     */
    public static CharSequence getDaysLabel(Context context, SilentItem item) {
        // The two arrays pair by index with Monday at 0, so this order fixes the label order:
        // Monday, Wednesday and Sunday enabled give their three long names joined by ", ".
        boolean[] enabled = {item.isMondayEnabled(), item.isTuesdayEnabled(), item.isWednesdayEnabled(),
                item.isThursdayEnabled(), item.isFridayEnabled(), item.isSaturdayEnabled(), item.isSundayEnabled()};
        int[] names = {R.string.monday_long, R.string.tuesday_long, R.string.wednesday_long,
                R.string.thursday_long, R.string.friday_long, R.string.saturday_long, R.string.sunday_long};
        StringBuilder label = new StringBuilder();
        for (int day = 0; day < enabled.length; day++) {
            if (enabled[day]) {
                // The separator goes only before the second and later names, so the label never
                // starts with a comma.
                if (label.length() > 0) {
                    label.append(", ");
                }
                label.append(context.getString(names[day]));
            }
        }
        return label.toString();
    }
}
