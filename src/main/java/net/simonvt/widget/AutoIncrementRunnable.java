/*
 * Steps the picker one value up or down, then reposts itself every repeatInterval to keep
 * stepping.
 */
package net.simonvt.widget;

class AutoIncrementRunnable implements Runnable {

  NumberPicker picker;

  boolean increment;

  @Override public void run() {
    picker.changeCurrentByOne(increment);
    picker.postDelayed(this, picker.repeatInterval);
  }
}
