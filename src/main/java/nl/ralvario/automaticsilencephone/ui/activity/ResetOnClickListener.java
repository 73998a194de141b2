/*
 * On any dialog button press, returns the Wi-Fi spinner to position 0 and hides the keyboard for
 * the given field.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import me.nortavel.kit.util.KeyboardUtil;

class ResetOnClickListener implements DialogInterface.OnClickListener {
    final SilentItemEditActivity activity;
    final EditText editText;

    ResetOnClickListener(SilentItemEditActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same steps as ResetOnCancelListener, so a button press and a cancel leave one spinner
        // state.
        activity.wifiSpinner.setSelection(0);
        KeyboardUtil.hideKeyboard(activity.getApplicationContext(), editText);
    }
}
