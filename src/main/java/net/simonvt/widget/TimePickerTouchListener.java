/*
 * Touch listener that consumes every touch on the view it is set on; onTouch never reads the
 * TimePicker it holds.
 */
package net.simonvt.widget;

import android.view.MotionEvent;
import android.view.View;

class TimePickerTouchListener implements View.OnTouchListener {

  final TimePicker picker;

  TimePickerTouchListener(TimePicker picker) {
    this.picker = picker;
  }

  /**
   * Returning true consumes every touch, so the view's own touch handling never sees it.
   */
  @Override public boolean onTouch(View v, MotionEvent event) {
    return true;
  }
}
