package net.simonvt.widget;

import android.view.MotionEvent;
import android.view.View;

class q implements View.OnTouchListener {

  final TimePicker a;

  q(TimePicker picker) {
    a = picker;
  }

  /**
   * Returning true consumes every touch, so the view's own touch handling never sees it.
   */
  @Override public boolean onTouch(View v, MotionEvent event) {
    return true;
  }
}
