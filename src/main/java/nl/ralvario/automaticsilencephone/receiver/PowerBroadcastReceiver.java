/*
 * On a power broadcast, reads whether power is connected and checks again the enabled silent items
 * that have a nonzero power source mode. The first pass restores and saves active items whose mode
 * no longer fits the power state. The second pass silences and saves inactive items whose mode
 * fits and whose other conditions all hold.
 */
package nl.ralvario.automaticsilencephone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import me.nortavel.ormprovider.access.Dao;
import me.nortavel.ormprovider.util.Logger;

import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.automaticsilencephone.util.PowerUtils;
import nl.ralvario.automaticsilencephone.util.SilentItemHelper;

public class PowerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Dao dao = new Dao(context, SilentItem.class).include("mSilentLocations");
        boolean powerConnected = PowerUtils.isPowerConnected(context);
        List<SilentItem> activeItems = dao.select("mEnabled = ? AND mActive = ? AND mPowerSourceMode <> ?", new Object[]{true, true, 0}).getList();

        Logger.logValues("count: " + activeItems.size());
        // Power source mode 1 applies while power is connected, mode 2 while it is not
        for (SilentItem silentItem : activeItems) {
            // && binds tighter than ||, so this reads (connected and mode 2) or (not connected and
            // mode 1); for example, power connected with mode 2 restores the item.
            if (powerConnected && silentItem.getPowerSourceMode() == 2 || !powerConnected && silentItem.getPowerSourceMode() == 1) {
                SilentItemHelper.restoreRingerMode(context, silentItem);
                Logger.logValues("deactivated");
                dao.updateEntity(silentItem);
            }

            // Logs the four parts of the restore test for each active item, whether or not it was
            // restored.
            Logger.logValues(powerConnected, silentItem.getPowerSourceMode() == 2, !powerConnected, silentItem.getPowerSourceMode() == 1);
        }

        List<SilentItem> inactiveItems = dao.select("mEnabled = ? AND mActive = ? AND mPowerSourceMode <> ?", new Object[]{true, false, 0}).getList();

        for (SilentItem silentItem : inactiveItems) {
            // For example, mode 1 with power connected passes the inline test, but location, power
            // source, Wi-Fi, Bluetooth, activity and time checks must all pass too before the item
            // is silenced.
            if ((silentItem.getPowerSourceMode() == 1 && powerConnected || silentItem.getPowerSourceMode() == 2 && !powerConnected) && SilentItemHelper.isLocationSatisfied(silentItem) && SilentItemHelper.matchesPowerSource(context, silentItem) && SilentItemHelper.isConnectedToWifi(context, silentItem) && SilentItemHelper.isBluetoothConnected(context, silentItem) && SilentItemHelper.matchesActivity(context, silentItem) && SilentItemHelper.isActiveNow(silentItem)) {
                SilentItemHelper.applySilentMode(context, silentItem);
                dao.updateEntity(silentItem);
            }
        }
    }
}
