/*
 * Consumes every touch on the view it is attached to, because onTouch always returns true.
 */
package net.simonvt.widget;

import android.view.MotionEvent;
import android.view.View;

class PickerTouchBlocker implements View.OnTouchListener {

  final DateTimePicker picker;

  PickerTouchBlocker(DateTimePicker picker) {
    this.picker = picker;
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    return true;
  }
}
