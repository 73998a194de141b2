/*
 * Reacts to Bluetooth ACL connect and disconnect broadcasts in two steps. First it updates the
 * stored list of connected device names on the user with id 1, or on a new user when none is
 * found, and saves it. Then, if the device has a name, it loads the enabled silent items bound to
 * that name. On connect, each inactive item whose every condition holds is silenced and each
 * active item with a failing condition is restored; on any other action, every active item is
 * restored. Each changed item is written back with updateEntity.
 */
package nl.ralvario.automaticsilencephone.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import me.nortavel.ormprovider.access.Dao;

import nl.ralvario.automaticsilencephone.model.BluetoothDeviceConnection;
import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.automaticsilencephone.model.User;
import nl.ralvario.automaticsilencephone.util.SilentItemHelper;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a device extra are ignored, so nothing is read or saved for them.
        if (intent.hasExtra("android.bluetooth.device.extra.DEVICE")) {
            BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            // The include loads the user's connection list with it, so the add and remove below
            // work on the stored entries.
            Dao userDao = new Dao(context, User.class).include("bluetoothDeviceConnections");
            User user = (User) userDao.findById(1L);

            if (user == null) {
                user = new User();
            }

            // Keep track of the currently connected devices
            if ("android.bluetooth.device.action.ACL_CONNECTED".equals(intent.getAction())) {
                // A device that connects twice without disconnecting gets two entries, because no
                // existing name is checked.
                user.bluetoothDeviceConnections.add(new BluetoothDeviceConnection(device.getName()));
            } else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(intent.getAction())) {
                for (BluetoothDeviceConnection bluetoothDeviceConnection : user.bluetoothDeviceConnections) {
                    // A device with a null name removes nothing; otherwise only the first entry
                    // with that name goes, and the break stops the loop right after the remove.
                    if (device.getName() != null && device.getName().equals(bluetoothDeviceConnection.name)) {
                        user.bluetoothDeviceConnections.remove(bluetoothDeviceConnection);

                        break;
                    }
                }
            }

            userDao.save(user);

            // Items are matched by name, so for a nameless device the second step is skipped.
            if (device.getName() != null) {
                Dao itemsDao = new Dao(context, SilentItem.class).include("mSilentLocations");
                List<SilentItem> items = itemsDao.select("mEnabled = ? AND mBluetoothName = ?", new Object[]{true, device.getName()}).getList();

                if ("android.bluetooth.device.action.ACL_CONNECTED".equals(intent.getAction())) {
                    for (SilentItem silentItem : items) {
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
                    // Any action other than ACL_CONNECTED lands here and restores each active item
                    // tied to this device name.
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
}
