/*
 * A three-row wheel picker built on a LinearLayout: one EditText shows the middle row, and onDraw
 * paints the other rows itself. onTouchEvent drags the rows through scrollWheelBy, starts flings
 * on a FlingScroller that computeScroll plays back, and posts ScrollSnapRunnable to settle on a
 * whole row. Taps step the value or open the text field. value is the selected value and
 * pendingValue the one the moving wheel currently shows; both are wrapped into minValue to
 * maxValue.
 */
package net.simonvt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import me.nortavel.kit.util.KeyboardUtil;

/**
 * A wheel of the values minValue to maxValue, wrapping around, three rows tall with the middle row
 * selected. Drag or fling it and it snaps to a whole row; tap the row above or below to step by
 * one (hold to repeat); tap the middle row to type a value.
 */
public class NumberPicker extends LinearLayout {

  /**
   * Number of rows visible at once; onSizeChanged divides the height by it to get one row's
   * height.
   */
  static final int SELECTOR_WHEEL_ITEM_COUNT = 3;

  /**
   * The middle row while the wheel rests; the other rows are drawn in onDraw.
   */
  final EditText inputText;
  final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Plays flings started when a finger lifts. computeScroll switches to adjustScroller while this
   * one is finished.
   */
  final FlingScroller flingScroller;
  final FlingScroller adjustScroller;

  long repeatInterval = 300;

  /**
   * Height of one row in px, set in onSizeChanged; zero before the first layout.
   */
  int selectorElementHeight;
  /**
   * Offsets of the drawn rows: currentScrollOffset moves with the wheel, the rest position is
   * initialScrollOffset. Kept within half a row of it; pendingValue is the value it then shows.
   */
  int initialScrollOffset;
  int currentScrollOffset;
  /**
   * Last y reported by the active scroller. computeScroll moves the wheel by the difference, so it
   * is set to 0 before each fling that starts at y 0.
   */
  int previousScrollerY;
  int pendingValue;

  int minValue;
  int maxValue;
  int value;
  NumberFormatter formatter;
  String[] displayedValues;

  private final ScrollSnapRunnable snapRunnable = new ScrollSnapRunnable(this);
  private final AutoIncrementRunnable autoIncrement = new AutoIncrementRunnable();
  private final SelectionRunnable selection = new SelectionRunnable();
  private final int touchSlop;
  private final int minFlingVelocity;
  private final int maxFlingVelocity;
  /**
   * Obtained on the first event of a gesture and recycled after ACTION_UP or ACTION_CANCEL.
   */
  private VelocityTracker velocityTracker;
  private float downY;
  private float lastY;
  /**
   * True once the current gesture moves the wheel, either by passing the touch slop or by catching
   * a wheel that was still moving.
   */
  private boolean dragging;

  public NumberPicker(Context context) {
    super(context);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    setWillNotDraw(false);
    ViewConfiguration configuration = ViewConfiguration.get(context);
    touchSlop = configuration.getScaledTouchSlop();
    minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    flingScroller = new FlingScroller(context, null, true);
    adjustScroller = new FlingScroller(context, null);
    autoIncrement.picker = this;
    selection.picker = this;

    inputText = new EditText(context);
    inputText.setGravity(Gravity.CENTER);
    inputText.setBackgroundColor(Color.TRANSPARENT);
    inputText.setSingleLine(true);
    inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    // Not focusable until the middle row is tapped, so the keyboard stays hidden while the wheel
    // is in use.
    inputText.setFocusable(false);
    inputText.setOnEditorActionListener(new InputDoneListener(this));
    addView(inputText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    paint.setTextAlign(Paint.Align.CENTER);
  }

  String format(int value) {
    // Labels are indexed from minValue: with minValue 1 and labels {"a","b"}, value 2 shows "b".
    // The callers here pass values that are already in the range.
    if (displayedValues != null) return displayedValues[value - minValue];
    return formatter != null ? formatter.format(value) : String.valueOf(value);
  }

  private int wrap(int value) {
    int count = maxValue - minValue + 1;
    // Takes the value modulo the range size; adding count before the second modulo keeps the
    // result non-negative. With the range 1 to 12, 13 gives 1 and 0 gives 12.
    return minValue + ((value - minValue) % count + count) % count;
  }

  /**
   * Selects the value (wrapped into the range) at once.
   */
  void changeCurrent(int current) {
    value = wrap(current);
    // Resetting pendingValue makes the drawn rows jump to the new value instead of continuing an
    // earlier scroll.
    pendingValue = value;
    inputText.setText(format(value));
    invalidate();
  }

  void changeCurrentByOne(boolean increment) {
    changeCurrent(increment ? value + 1 : value - 1);
  }

  /**
   * The wheel is at rest again: the middle row is the input text.
   */
  void onSnapFinished() {
    // onDraw skips the middle row only while the input text is visible, so this hands that row
    // back to the EditText.
    inputText.setVisibility(VISIBLE);
  }

  /**
   * Moves the rows by dy px (down when positive), turning pendingValue each half row.
   */
  private void scrollWheelBy(int dy) {
    currentScrollOffset += dy;
    int half = selectorElementHeight / 2;
    // More than half a row down means the row above now sits in the middle: the offset moves back
    // one row and the shown value drops by one. With 60 px rows, an offset 40 px below rest
    // becomes -20, and pendingValue 5 becomes 4. The loop handles moves longer than a row.
    while (currentScrollOffset - initialScrollOffset > half) {
      currentScrollOffset -= selectorElementHeight;
      pendingValue = wrap(pendingValue - 1);
    }
    // The same upwards: more than half a row up moves the offset forward one row and raises the
    // shown value by one.
    while (initialScrollOffset - currentScrollOffset > half) {
      currentScrollOffset += selectorElementHeight;
      pendingValue = wrap(pendingValue + 1);
    }
    invalidate();
  }

  /**
   * Selects the value whose text was typed; anything else puts back the current one.
   */
  void commitInput() {
    // Hiding the keyboard and clearing focusability ends editing, so a later ACTION_DOWN no longer
    // finds the input focused.
    KeyboardUtil.hideKeyboard(getContext(), inputText);
    inputText.setFocusable(false);
    String text = inputText.getText().toString().trim();
    int typed = value;
    // Every value in the range is tried, and the last one whose text matches, ignoring case, wins.
    // With no match, typed stays the current value, and changeCurrent just restores its text.
    for (int candidate = minValue; candidate <= maxValue; candidate++) {
      if (format(candidate).equalsIgnoreCase(text)) typed = candidate;
    }
    changeCurrent(typed);
  }

  private void startInput() {
    // Focusability in touch mode lets the EditText take focus for typing. The selection range
    // covers the whole text and is applied from a posted runnable rather than at once.
    inputText.setFocusableInTouchMode(true);
    selection.selectionStart = 0;
    selection.selectionEnd = inputText.length();
    post(selection);
    KeyboardUtil.showKeyboard(getContext(), inputText);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // With 3 rows, a view 180 px tall gives 60 px rows, with integer division dropping any
    // remainder; the wheel is also put back at its rest offset.
    selectorElementHeight = h / SELECTOR_WHEEL_ITEM_COUNT;
    currentScrollOffset = initialScrollOffset;
  }

  /**
   * Every event goes to the wheel, the input text's too.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    // Intercepting while enabled sends every gesture here, so a tap on the EditText is handled as
    // a wheel tap.
    return isEnabled();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) return false;
    if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
    velocityTracker.addMovement(event);
    float y = event.getY();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // A touch while typing commits the typed text first.
        if (inputText.hasFocus()) commitInput();
        downY = y;
        lastY = y;
        // Touching a moving wheel stops it; lifting then snaps it.
        dragging = !flingScroller.isFinished() || !adjustScroller.isFinished();
        flingScroller.setFinished(true);
        adjustScroller.setFinished(true);
        // Only a wheel at rest reacts to holds: a press on the top or bottom row schedules
        // repeated stepping after the long-press timeout, incrementing for the bottom row and
        // decrementing for the top.
        if (!dragging && (y < selectorElementHeight || y > getHeight() - selectorElementHeight)) {
          autoIncrement.increment = y > getHeight() / 2;
          postDelayed(autoIncrement, ViewConfiguration.getLongPressTimeout());
        }
        return true;
      case MotionEvent.ACTION_MOVE:
        // Movement beyond the touch slop turns the press into a drag: the pending hold is
        // cancelled and the EditText is hidden, so onDraw paints the middle row too.
        if (!dragging && Math.abs(y - downY) > touchSlop) {
          dragging = true;
          removeCallbacks(autoIncrement);
          inputText.setVisibility(INVISIBLE);
        }
        if (dragging) {
          // lastY advances only by the whole pixels actually scrolled, so fractions carry over
          // into the next move instead of being lost.
          int dy = (int) (y - lastY);
          scrollWheelBy(dy);
          lastY += dy;
        }
        return true;
      case MotionEvent.ACTION_UP:
        removeCallbacks(autoIncrement);
        // Velocity in px per second, capped at the maximum fling velocity.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        int velocity = (int) velocityTracker.getYVelocity();
        // A fast drag flings from y 0 with unbounded limits, and a slow drag snaps. A quick tap
        // without a drag steps on the outer rows or opens typing on the middle row. A tap held
        // past the long-press timeout does nothing here.
        if (dragging && Math.abs(velocity) > minFlingVelocity) {
          previousScrollerY = 0;
          flingScroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
          invalidate();
        } else if (dragging) {
          post(snapRunnable);
        } else if (event.getEventTime() - event.getDownTime()
            < ViewConfiguration.getLongPressTimeout()) {
          if (y < selectorElementHeight) changeCurrentByOne(false);
          else if (y > getHeight() - selectorElementHeight) changeCurrentByOne(true);
          else startInput();
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        removeCallbacks(autoIncrement);
        if (dragging) post(snapRunnable);
        break;
      // Other actions keep the tracker for the rest of the gesture.
      default:
        return true;
    }
    // Reached only after UP or CANCEL, which end the gesture, so the tracker is released here.
    velocityTracker.recycle();
    velocityTracker = null;
    return true;
  }

  /**
   * Moves the wheel along a running fling or snap; a finished one is followed by a snap.
   */
  @Override public void computeScroll() {
    // A running fling takes priority; once it is finished, the adjust scroller is played instead.
    FlingScroller scroller = flingScroller.isFinished() ? adjustScroller : flingScroller;
    if (!scroller.computeScrollOffset()) return;
    int y = scroller.getCurrY();
    scrollWheelBy(y - previousScrollerY);
    previousScrollerY = y;
    // The step that finishes a scroller posts a snap, so the wheel always ends on a whole row.
    if (scroller.isFinished()) post(snapRunnable);
  }

  @Override protected void onDraw(Canvas canvas) {
    paint.setTextSize(inputText.getTextSize());
    paint.setColor(inputText.getCurrentTextColor());
    float x = getWidth() / 2f;
    // Offset from a row's centre to the baseline that centres the text vertically on it.
    float baseline = -(paint.descent() + paint.ascent()) / 2;
    // Five rows are drawn, one beyond each visible edge, so rows sliding in during a scroll are
    // painted as well.
    for (int row = -2; row <= 2; row++) {
      if (row == 0 && inputText.getVisibility() == VISIBLE) continue;
      // With 60 px rows and offset 0, rows -1, 0 and 1 are centred at 30, 90 and 150, filling the
      // three visible slots.
      float centerY = currentScrollOffset + (row + 1.5f) * selectorElementHeight;
      canvas.drawText(format(wrap(pendingValue + row)), x, centerY + baseline, paint);
    }
  }
}
