/*
 * On any dialog button press, puts the Bluetooth spinner back on position 0 and hides the keyboard
 * for the given text field.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import me.nortavel.kit.util.KeyboardUtil;

class ClickSpinnerResetListener implements DialogInterface.OnClickListener {
    final SilentItemEditActivity activity;
    final EditText editText;

    ClickSpinnerResetListener(SilentItemEditActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same steps as CancelSpinnerResetListener, so a button press and a cancel end in the same
        // spinner state.
        activity.bluetoothSpinner.setSelection(0);
        KeyboardUtil.hideKeyboard(activity.getApplicationContext(), editText);
    }
}
