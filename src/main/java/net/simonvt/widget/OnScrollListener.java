package net.simonvt.widget;

/**
 * Interface to listen for scroll events of a {@link NumberPicker}.
 */
public interface OnScrollListener {

  /**
   * The callback method invoked when the picker's scroll state changes.
   *
   * @param picker The picker view whose scroll state is being reported.
   * @param scrollState The picker's new scroll state.
   * @param position The position of the scroll.
   */
  public void onScroll(NumberPicker picker, int scrollState, int position);
}
