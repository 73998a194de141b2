/*
 * Builds the PendingIntent that starts ActivityRecognitionService. The id, cast to int (dropping
 * its upper 32 bits), is the request code, and FLAG_UPDATE_CURRENT updates a matching existing
 * intent's extras.
 */
package nl.ralvario.automaticsilencephone.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import nl.ralvario.automaticsilencephone.service.ActivityRecognitionService;

public class ActivityRecognitionIntents {
    public static PendingIntent getPendingIntent(Context context, long id) {
        return PendingIntent.getService(context, (int) id, new Intent(context, ActivityRecognitionService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
