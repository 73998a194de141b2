/*
 * Row of the bluetooth_device_connections relation naming one connected Bluetooth device and its
 * owning User. BluetoothBroadcastReceiver adds one on each connect and removes one by name on
 * disconnect.
 */
package nl.ralvario.automaticsilencephone.model;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

import me.nortavel.ormsync.model.SyncModel;

@Relation(name = "bluetooth_device_connections")
public class BluetoothDeviceConnection extends SyncModel {
    @Column
    public String name;
    @Column
    public User user;

    public BluetoothDeviceConnection() {
    }

    public BluetoothDeviceConnection(String name) {
        this.name = name;
    }
}
