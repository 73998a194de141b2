package net.simonvt.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Scroller that supports timed scrolls with a viscous fluid or custom interpolation curve, and
 * spline based flings with an optional flywheel mode.
 */
@SuppressWarnings("unused") public class FlingScroller {

  /**
   * 0 is a timed scroll from startScroll, 1 is a spline fling.
   */
  private int mode;
  private int startX, startY, finalX, finalY, minX, maxX, minY, maxY, currX, currY;
  private long startTime;
  private int duration;
  private float deltaX, deltaY;
  private float durationReciprocal;
  private float velocity;
  /*
   * Pixels per inch of the display.
   */
  private final float ppi;

  private boolean finished = true;

  private Interpolator interpolator;

  private float deceleration;
  private boolean flywheel;

  /**
   * Creates a scroller with flywheel mode enabled.
   */
  public FlingScroller(Context context, Interpolator interpolator) {
    this(context, interpolator, true);
  }

  /**
   * Creates a scroller with the specified interpolator. If the interpolator is <code>null</code>,
   * the viscous fluid curve will be used.
   *
   * @param context The current {@link Context}
   * @param interpolator The {@link Interpolator} to use.  If <code>null</code>, the viscous fluid
   * curve will be used
   * @param flywheel If set to <code>true</code> flywheel mode will be activated.
   */
  public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
    this.interpolator = interpolator;
    // Pixels per inch: density 2 gives 320.
    ppi = context.getResources().getDisplayMetrics().density * DisplayMetrics.DENSITY_DEFAULT;
    // Fixed at construction from the platform scroll friction; used only by getCurrVelocity.
    deceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
    this.flywheel = flywheel;
  }

  /**
   * About 2.73 (ln 0.75 / ln 0.9); sets how fling duration and distance grow with velocity.
   */
  private static float DECELERATION_RATE = (float) (Math.log(0.75) / Math.log(0.9));

  private static float VELOCITY_THRESHOLD = 800.0f;

  private static float INFLEXION = 0.40f;
  /**
   * Static fields initialize in text order, so INFLEXION must stay above this line and above the
   * table block.
   */
  private static float INFLEXION_COMPLEMENT = 1.0f - INFLEXION;

  private static final float[] SPLINE_POSITIONS = new float[101];

  static {
    // x_min is kept across iterations: alpha only grows, so each root lies at or above the
    // previous one.
    float x_min = 0.0f;
    for (int i = 0; i <= 100; i++) {
      float alpha = (float) i / 100;

      float x_max = 1.0f;
      float x, tx, coef;
      // Bisection on x until the curve's time coordinate tx is within 1e-5 of alpha.
      while (true) {
        x = x_min + (x_max - x_min) / 2.0f;
        coef = 3.0f * x * (1.0f - x);
        tx = coef * ((1.0f - x) * INFLEXION + x * INFLEXION_COMPLEMENT) + x * x * x;
        if (Math.abs(tx - alpha) < 1E-5) break;
        if (tx > alpha) x_max = x;
        else x_min = x;
      }
      // Distance fraction reached at time fraction alpha.
      SPLINE_POSITIONS[i] = x * x * x + coef;
    }
    // Pinned so a finished fling covers exactly the full distance.
    SPLINE_POSITIONS[100] = 1.0f;
  }

  private static float VISCOUS_SCALE = 8.0f;

  private static float VISCOUS_NORM = 1.0f;

  static {
    // Runs while VISCOUS_NORM is still 1, reading the raw value, so viscousFluid(1) becomes
    // exactly 1. Must stay after the VISCOUS_NORM initializer.
    VISCOUS_NORM = 1.0f / viscousFluid(1.0f);
  }

  /**
   * Maps time fraction 0..1 to distance fraction 0..1. After scaling, below 1 it is x - 1 + e^-x,
   * reaching 1/e at x = 1; above, it eases from 1/e toward 1, so the pieces meet.
   */
  static float viscousFluid(float x) {
    x *= VISCOUS_SCALE;
    if (x < 1.0f) {
      x -= 1.0f - (float) Math.exp(-x);
    } else {
      float start = 0.36787944117f;   // 1/e == exp(-1)
      x = 1.0f - (float) Math.exp(1.0f - x);
      x = start + x * (1.0f - start);
    }
    x *= VISCOUS_NORM;
    return x;
  }

  private float computeDeceleration(float friction) {
    return 386.0878f * ppi * friction;
  }

  /**
   * Start scrolling by providing a starting point, the distance to travel and the duration.
   *
   * @param startX Starting horizontal scroll offset in pixels. Positive numbers will scroll the
   * content to the left.
   * @param startY Starting vertical scroll offset in pixels. Positive numbers will scroll the
   * content up.
   * @param dx Horizontal distance to travel. Positive numbers will scroll the content to the left.
   * @param dy Vertical distance to travel. Positive numbers will scroll the content up.
   * @param duration Duration of the scroll in milliseconds.
   */
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    // With duration 0 the next computeScrollOffset jumps straight to the end, since timePassed < 0
    // never holds.
    mode = 0;
    finished = false;
    this.duration = duration;
    startTime = AnimationUtils.currentAnimationTimeMillis();
    this.startX = startX;
    this.startY = startY;
    finalX = startX + dx;
    finalY = startY + dy;
    deltaX = dx;
    deltaY = dy;
    durationReciprocal = 1.0f / this.duration;
  }

  /**
   * Start scrolling based on a fling gesture. The distance travelled will depend on the initial
   * velocity of the fling.
   *
   * @param startX Starting point of the scroll (X)
   * @param startY Starting point of the scroll (Y)
   * @param velocityX Initial velocity of the fling (X) measured in pixels per second.
   * @param velocityY Initial velocity of the fling (Y) measured in pixels per second
   * @param minX Minimum X value. The scroller will not scroll past this point.
   * @param maxX Maximum X value. The scroller will not scroll past this point.
   * @param minY Minimum Y value. The scroller will not scroll past this point.
   * @param maxY Maximum Y value. The scroller will not scroll past this point.
   */
  public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
      int minY, int maxY) {
    // A fling during a running scroll adds the current speed, split along the old direction, when
    // both axes keep their sign.
    if (flywheel && !finished) {
      float oldVel = getCurrVelocity();

      float dx = finalX - this.startX;
      float dy = finalY - this.startY;
      float hyp = (float) Math.sqrt(dx * dx + dy * dy);

      float ndx = dx / hyp;
      float ndy = dy / hyp;

      float oldVelocityX = ndx * oldVel;
      float oldVelocityY = ndy * oldVel;

      if (Math.signum(velocityX) == Math.signum(oldVelocityX) && Math.signum(velocityY)
          == Math.signum(oldVelocityY)) {
        velocityX += oldVelocityX;
        velocityY += oldVelocityY;
      }
    }

    mode = 1;
    finished = false;
    float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);

    this.velocity = velocity;
    // Velocity 2000 px/s gives l = ln(0.4 * 2000 / 800) = 0, so 1000 ms and 800 px; faster flings
    // go longer and farther. Velocity 0 gives l = -infinity, so duration and distance are 0.
    double l = Math.log(INFLEXION * velocity / VELOCITY_THRESHOLD);
    duration = (int) (1000.0 * Math.exp(l / (DECELERATION_RATE - 1.0)));
    startTime = AnimationUtils.currentAnimationTimeMillis();
    this.startX = startX;
    this.startY = startY;

    // The 1.0 fallback applies only at zero speed, where the distance is 0 anyway.
    float coeffX = velocity == 0.0f ? 1.0f : velocityX / velocity;
    float coeffY = velocity == 0.0f ? 1.0f : velocityY / velocity;
    int totalDistance = (int) (VELOCITY_THRESHOLD * Math.exp(
        l * (DECELERATION_RATE / (DECELERATION_RATE - 1.0))));

    this.minX = minX;
    this.maxX = maxX;
    this.minY = minY;
    this.maxY = maxY;

    // Clamped so the fling never ends outside the bounds.
    finalX = startX + Math.round(totalDistance * coeffX);
    // Pin to minX <= finalX <= maxX
    finalX = Math.min(finalX, this.maxX);
    finalX = Math.max(finalX, this.minX);

    finalY = startY + Math.round(totalDistance * coeffY);
    // Pin to minY <= finalY <= maxY
    finalY = Math.min(finalY, this.maxY);
    finalY = Math.max(finalY, this.minY);
  }

  /**
   * Only sets the flag; currX and currY stay where they are.
   */
  public final void setFinished(boolean finished) {
    this.finished = finished;
  }

  /**
   * Returns whether the scroller has finished scrolling.
   *
   * @return True if the scroller has finished scrolling, false otherwise.
   */
  public final boolean isFinished() {
    return finished;
  }

  /**
   * Returns the current Y offset in the scroll.
   *
   * @return The new Y offset as an absolute distance from the origin.
   */
  public final int getCurrY() {
    return currY;
  }

  /**
   * Returns the current velocity.
   *
   * @return The original velocity less the deceleration. Result may be negative.
   */
  public float getCurrVelocity() {
    // Falls linearly from the start velocity; negative once the deceleration has used it up.
    return velocity - deceleration * timePassed() / 2000.0f;
  }

  /**
   * Returns the start Y offset in the scroll.
   *
   * @return The start Y offset as an absolute distance from the origin.
   */
  public final int getStartY() {
    return startY;
  }

  /**
   * Updates the current location. Returns false if the scroller had already finished.
   */
  public boolean computeScrollOffset() {
    // Returns true on the call that finishes, so the caller still gets the final position; false
    // only afterwards.
    if (finished) return false;

    int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

    if (timePassed < duration) {
      switch (mode) {
        case 0:
          float sc;

          float x = timePassed * durationReciprocal;
          if (interpolator == null) sc = viscousFluid(x);
          else sc = interpolator.getInterpolation(x);

          currX = startX + Math.round(sc * deltaX);
          currY = startY + Math.round(sc * deltaY);
          break;
        case 1:
          float timePassedRatio = timePassed / (float) duration;
          // timePassed < duration keeps the ratio below 1, so index is at most 99 and index + 1
          // stays within the 101-entry table.
          int index = (int) (100.0f * timePassedRatio);
          float t_inf = (float) index / 100;
          float t_sup = (float) (index + 1) / 100;
          float d_inf = SPLINE_POSITIONS[index];
          float d_sup = SPLINE_POSITIONS[index + 1];
          // Linear interpolation between two entries: ratio 0.255 lies halfway between entries 25
          // and 26.
          float distanceCoef = (timePassedRatio - t_inf) / (t_sup - t_inf) * (d_sup - d_inf) + d_inf;
          currX = startX + Math.round(distanceCoef * (finalX - startX));
          // Pin to minX <= currX <= maxX
          currX = Math.min(currX, maxX);
          currX = Math.max(currX, minX);
          currY = startY + Math.round(distanceCoef * (finalY - startY));
          // Pin to minY <= currY <= maxY
          currY = Math.min(currY, maxY);
          currY = Math.max(currY, minY);
          // A fling can finish before its duration once the clamped position reaches the end.
          if (currX == finalX && currY == finalY) finished = true;
          break;
      }
    } else {
      // Past the duration, jump to the end in either mode.
      currX = finalX;
      currY = finalY;
      finished = true;
    }
    return true;
  }

  /**
   * Stops the animation. Call if the animation should be interrupted.
   */
  public void abortAnimation() {
    // Jumps to the end position rather than stopping at the current one.
    currX = finalX;
    currY = finalY;
    finished = true;
  }

  /**
   * Returns the time elapsed since the beginning of the scrolling.
   *
   * @return The elapsed time in milliseconds.
   */
  public int timePassed() {
    return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
  }
}
