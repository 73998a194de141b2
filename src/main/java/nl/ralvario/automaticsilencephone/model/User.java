/*
 * Row of the users relation listing the Bluetooth connections currently tracked;
 * BluetoothBroadcastReceiver reads the user with id 1, or builds a new one, and saves it after
 * each connect or disconnect.
 */
package nl.ralvario.automaticsilencephone.model;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

import me.nortavel.ormsync.model.SyncModel;

@Relation(name = "users")
public class User extends SyncModel {
    @Column
    public List<BluetoothDeviceConnection> bluetoothDeviceConnections = new ArrayList();
    @Column
    public boolean isShared;
}
