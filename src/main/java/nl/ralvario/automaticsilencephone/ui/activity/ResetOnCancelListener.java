/*
 * On dialog cancel, returns the Wi-Fi spinner to its first entry and hides the keyboard for the
 * text field; ResetOnClickListener does the same on a button press.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import me.nortavel.kit.util.KeyboardUtil;

class ResetOnCancelListener implements DialogInterface.OnCancelListener {
    final SilentItemEditActivity activity;
    final EditText editText;

    ResetOnCancelListener(SilentItemEditActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.wifiSpinner.setSelection(0);
        KeyboardUtil.hideKeyboard(activity.getApplicationContext(), editText);
    }
}
