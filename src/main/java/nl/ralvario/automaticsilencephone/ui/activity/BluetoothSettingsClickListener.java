/*
 * Sends the user to the system Bluetooth settings screen on any click, through the platform
 * settings intent; the clicked view is not read.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class BluetoothSettingsClickListener implements View.OnClickListener {

    final SilentItemEditActivity activity;

    BluetoothSettingsClickListener(SilentItemEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }
}
