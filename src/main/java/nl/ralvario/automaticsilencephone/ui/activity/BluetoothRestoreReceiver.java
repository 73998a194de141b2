/*
 * Waits for the Bluetooth adapter to report that it has switched off, then switches it back on and
 * unregisters itself, so each registration restores the adapter once. MainActivity registers it
 * after it asks the adapter to disable during a pending reset.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothRestoreReceiver extends BroadcastReceiver {
    final MainActivity activity;

    BluetoothRestoreReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state extra gives -1, which matches no adapter state, so the broadcast is
        // ignored.
        int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
        if (state == BluetoothAdapter.STATE_OFF) {
            BluetoothAdapter.getDefaultAdapter().enable();
            // Unregistering here keeps a later off state from turning the adapter back on again
            // and lets the activity drop the receiver.
            this.activity.unregisterReceiver(this);
        }
    }
}
