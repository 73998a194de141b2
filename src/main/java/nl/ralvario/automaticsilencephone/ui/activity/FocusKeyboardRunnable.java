/*
 * Shows the soft keyboard for the given text field when run; as a Runnable it can be posted for a
 * later moment, like ShowKeyboardRunnable.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.widget.EditText;

import me.nortavel.kit.util.KeyboardUtil;

class FocusKeyboardRunnable implements Runnable {

    final SilentItemEditActivity activity;
    final EditText editText;

    FocusKeyboardRunnable(SilentItemEditActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        KeyboardUtil.showKeyboard(activity, editText);
    }
}
