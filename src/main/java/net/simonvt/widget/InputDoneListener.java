/*
 * Commits the picker's typed text whenever the input field reports an editor action, whatever its
 * action id.
 */
package net.simonvt.widget;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's done action selects the typed value.
 */
class InputDoneListener implements TextView.OnEditorActionListener {

  final NumberPicker picker;

  InputDoneListener(NumberPicker picker) {
    this.picker = picker;
  }

  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    picker.commitInput();
    // Returning true marks the action as handled, so the default handling does not run.
    return true;
  }
}
