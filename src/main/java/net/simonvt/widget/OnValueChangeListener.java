package net.simonvt.widget;

/**
 * Interface to listen for changes of the current value.
 */
public interface OnValueChangeListener {

  /**
   * Called upon a change of the current value.
   *
   * @param picker The NumberPicker associated with this listener.
   * @param newVal The new value
   */
  void onValueChange(NumberPicker picker, int newVal);
}
