/*
 * Applies the stored selection range to the picker's inputText when run.
 */
package net.simonvt.widget;

class SelectionRunnable implements Runnable {

  NumberPicker picker;

  int selectionStart;
  int selectionEnd;

  @Override public void run() {
    picker.inputText.setSelection(selectionStart, selectionEnd);
  }
}
