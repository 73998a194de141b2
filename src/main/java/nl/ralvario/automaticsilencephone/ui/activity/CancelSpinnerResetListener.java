/*
 * When the dialog is cancelled, puts the Bluetooth spinner back on its first entry and hides the
 * keyboard opened for the text field.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import me.nortavel.kit.util.KeyboardUtil;

class CancelSpinnerResetListener implements DialogInterface.OnCancelListener {
    final SilentItemEditActivity activity;
    final EditText editText;

    CancelSpinnerResetListener(SilentItemEditActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Same steps as ClickSpinnerResetListener, so cancelling and pressing a button leave one
        // spinner state.
        activity.bluetoothSpinner.setSelection(0);
        KeyboardUtil.hideKeyboard(activity.getApplicationContext(), editText);
    }
}
