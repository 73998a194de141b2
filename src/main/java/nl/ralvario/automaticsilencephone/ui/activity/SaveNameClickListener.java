/*
 * Saves the typed text as the current item's Bluetooth name, hides the keyboard and refreshes the
 * editor through onReady.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import me.nortavel.kit.util.KeyboardUtil;

class SaveNameClickListener implements DialogInterface.OnClickListener {
    final SilentItemEditActivity activity;
    final EditText editText;

    SaveNameClickListener(SilentItemEditActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null field the press does nothing: the name is kept and onReady is not called.
        if (editText != null) {
            // Appending "" turns the Editable into a String.
            activity.getApp().getDataStore().getSilentItem().setBluetoothName(editText.getText() + "");
            KeyboardUtil.hideKeyboard(activity.getApplicationContext(), editText);
            activity.onReady();
        }
    }
}
