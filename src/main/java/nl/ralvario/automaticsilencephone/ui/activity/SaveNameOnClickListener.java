/*
 * Handles the positive button of the name dialog in the silent item editor: it stores the entered
 * text as the current silent item's Wi-Fi network name, hides the keyboard and calls the
 * activity's onReady so the editor continues with the new value.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import me.nortavel.kit.util.KeyboardUtil;

class SaveNameOnClickListener implements DialogInterface.OnClickListener {
    final EditText nameInput;
    final SilentItemEditActivity activity;

    SaveNameOnClickListener(SilentItemEditActivity silentItemEditActivity, EditText editText) {
        activity = silentItemEditActivity;
        nameInput = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (nameInput != null) {
            // The text is copied with String.valueOf, so the item keeps a plain String and not the
            // editable text object.
            activity.getApp().getDataStore().getSilentItem().setWifiNetworkName(String.valueOf(nameInput.getText()));
            KeyboardUtil.hideKeyboard(activity.getApplicationContext(), nameInput);
            activity.onReady();
        }
    }
}
