/*
 * Commits pendingValue once the scroll offset is back at its initial position. Otherwise it starts
 * an 800 ms adjustScroller scroll toward the nearest element boundary.
 */
package net.simonvt.widget;

// Snap to the whole number
class ScrollSnapRunnable implements Runnable {

  final NumberPicker picker;

  ScrollSnapRunnable(NumberPicker picker) {
    this.picker = picker;
  }

  public void run() {
    picker.previousScrollerY = 0;
    if (picker.initialScrollOffset == picker.currentScrollOffset) {
      picker.onSnapFinished();
      picker.changeCurrent(picker.pendingValue);
    } else {
      int dy = picker.initialScrollOffset - picker.currentScrollOffset;
      // The short way may lead to the next element: with a height of 90 and a dy of 60, dy becomes
      // -30.
      if (Math.abs(dy) > picker.selectorElementHeight / 2) {
        dy += (dy > 0) ? -picker.selectorElementHeight : picker.selectorElementHeight;
      }
      picker.adjustScroller.startScroll(0, 0, 0, dy, 800);
      picker.invalidate();
    }
  }
}
