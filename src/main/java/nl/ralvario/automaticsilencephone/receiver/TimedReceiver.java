/*
 * Alarm-driven check of one silent item, named by its id in the intent action. When every
 * condition holds, silent mode is applied; otherwise an active item with a failing condition is
 * restored. Either way the item is saved only when the helper returns true. It then sets the next
 * alarm for the same item at the time from getNextBoundaryTime, so each alarm schedules the one
 * after it.
 */
package nl.ralvario.automaticsilencephone.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import me.nortavel.ormprovider.access.Dao;

import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.automaticsilencephone.util.SilentItemHelper;

public class TimedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Dao dao = new Dao(context, SilentItem.class).include("mSilentLocations");
        // The intent action holds the id of the silent item
        SilentItem silentItem = (SilentItem) dao.findById(Long.valueOf(intent.getAction()));

        // A missing or disabled item gets no further alarm, which ends the chain of alarms for it.
        if (silentItem != null && silentItem.isEnabled()) {
            if (SilentItemHelper.isActiveNow(silentItem) && SilentItemHelper.isLocationSatisfied(silentItem) && SilentItemHelper.matchesPowerSource(
                    context, silentItem) && SilentItemHelper.matchesActivity(context, silentItem) && SilentItemHelper.isConnectedToWifi(context,
                    silentItem) && SilentItemHelper.isBluetoothConnected(context, silentItem)) {
                if (SilentItemHelper.applySilentMode(context, silentItem)) {
                    dao.updateEntity(silentItem);
                }
            } else if (silentItem.isActive() && (!SilentItemHelper.isActiveNow(silentItem) || !SilentItemHelper.isConnectedToWifi(context, silentItem)
                    || !SilentItemHelper.isBluetoothConnected(context, silentItem) || !SilentItemHelper.matchesPowerSource(context, silentItem)
                    || !SilentItemHelper.matchesActivity(context, silentItem) || !SilentItemHelper.isLocationSatisfied(silentItem)) && SilentItemHelper.restoreRingerMode(
                    context, silentItem)) {
                dao.updateEntity(silentItem);
            }

            // Schedule the next check for this item
            if (silentItem.getStartTime() != silentItem.getEndTime()) {
                Intent timedIntent = new Intent(context, TimedReceiver.class);

                timedIntent.setAction(String.valueOf(silentItem.getId()));
                // Using the item id as both request code and action gives one pending intent per
                // item, so setting a new alarm for the same id replaces the earlier one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) silentItem.getId(), timedIntent, 0);
                Calendar nextAlert = SilentItemHelper.getNextBoundaryTime(silentItem);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // RTC_WAKEUP fires at a wall-clock time and wakes the device if it is asleep.
                alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlert.getTimeInMillis(), pendingIntent);
            }
        }
    }
}
