/*
 * Reacts to network state broadcasts that carry a networkInfo extra by checking again the enabled
 * silent items that store a Wi-Fi network name. When connected, an inactive item whose conditions
 * all hold is silenced, and an active item with a failing condition is restored. When not
 * connected, each active item is restored. Each changed item is saved with updateEntity.
 */
package nl.ralvario.automaticsilencephone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import java.util.List;

import me.nortavel.ormprovider.access.Dao;

import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.automaticsilencephone.util.SilentItemHelper;

public class WifiBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");

        // Broadcasts without the extra are ignored.
        if (networkInfo != null) {
            Dao itemsDao = new Dao(context, SilentItem.class).include("mSilentLocations");
            List<SilentItem> items = itemsDao.select("mEnabled = ? AND mWifiNetworkName <> ?", new Object[]{true, null}).getList();

            if (networkInfo.isConnected()) {
                for (SilentItem silentItem : items) {
                    // Two-way test, as in BluetoothBroadcastReceiver: apply when inactive and all
                    // checks pass, restore when active and any check fails; an inactive item with
                    // a failing check, or an active one with all passing, is left as it is.
                    if (!silentItem.isActive() && SilentItemHelper.isConnectedToWifi(context, silentItem) && SilentItemHelper.isBluetoothConnected(
                            context, silentItem) && SilentItemHelper.isLocationSatisfied(silentItem) && SilentItemHelper.isActiveNow(silentItem)
                            && SilentItemHelper.matchesPowerSource(context, silentItem) && SilentItemHelper.matchesActivity(context, silentItem)) {
                        SilentItemHelper.applySilentMode(context, silentItem);
                        itemsDao.updateEntity(silentItem);
                    } else if (silentItem.isActive() && (!SilentItemHelper.isConnectedToWifi(context, silentItem) || !SilentItemHelper.isBluetoothConnected(
                            context, silentItem) || !SilentItemHelper.isLocationSatisfied(silentItem) || !SilentItemHelper.isActiveNow(silentItem)
                            || !SilentItemHelper.matchesPowerSource(context, silentItem) || !SilentItemHelper.matchesActivity(context, silentItem))) {
                        SilentItemHelper.restoreRingerMode(context, silentItem);
                        itemsDao.updateEntity(silentItem);
                    }
                }
            } else {
                // No network name is compared here, so any disconnect restores every active item
                // in the selection.
                for (SilentItem silentItem : items) {
                    if (silentItem.isActive()) {
                        SilentItemHelper.restoreRingerMode(context, silentItem);
                        itemsDao.updateEntity(silentItem);
                    }
                }
            }
        }
    }
}
