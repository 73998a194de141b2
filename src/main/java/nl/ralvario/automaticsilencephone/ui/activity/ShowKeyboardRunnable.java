/*
 * Shows the soft keyboard for the given text field when run, the same as FocusKeyboardRunnable.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.widget.EditText;

import me.nortavel.kit.util.KeyboardUtil;

class ShowKeyboardRunnable implements Runnable {

    final SilentItemEditActivity activity;
    final EditText editText;

    ShowKeyboardRunnable(SilentItemEditActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        KeyboardUtil.showKeyboard(activity, editText);
    }
}
