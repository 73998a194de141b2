/*
 * Joins the description of each rule in the list into one string, in list order, with no separator
 * between entries.
 */
package nl.ralvario.automaticsilencephone.util;

import android.content.res.Resources;

import java.util.List;

import nl.ralvario.automaticsilencephone.model.SilentItem;

public class SilentItemDescriptions {

    public static String getDescriptions(Resources resources, List<SilentItem> mutedModes) {
        StringBuilder builder = new StringBuilder();
        for (SilentItem mutedMode : mutedModes) {
            builder.append(SilentItemHelper.getDescription(resources, mutedMode));
        }
        return builder.toString();
    }
}
