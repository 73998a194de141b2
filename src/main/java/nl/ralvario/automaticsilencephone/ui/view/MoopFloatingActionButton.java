/*
 * Floating action button that can paint a filled white circle over its normal rendering when
 * plannerMask is on, sized by innerCircleSize. It also holds a hidden Y translation and a hide
 * duration (200 ms by default) for other code to read. The setters do not invalidate, so draw
 * settings only show on the next redraw.
 */
package nl.ralvario.automaticsilencephone.ui.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import android.support.design.widget.FloatingActionButton;

public class MoopFloatingActionButton extends FloatingActionButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int hiddenTranslationY;
    private int hideDuration = 200;
    private TimeInterpolator overshootInterpolator = new OvershootInterpolator();
    private TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    private float innerCircleSize;
    private boolean plannerMask;

    public MoopFloatingActionButton(Context context) {
        super(context);
    }

    public MoopFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets up the paint here. onDraw sets the style and colour again before
     * each circle, so instances made by any constructor draw white.
     */
    public MoopFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public int getHiddenTranslationY() {
        return hiddenTranslationY;
    }

    public int getHideDuration() {
        return hideDuration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(plannerMask) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);

            // The centre uses integer halves of the size. The radius is width / 2.6 scaled by
            // innerCircleSize, e.g. width 130px and size 1 give 50px, and size 0 draws nothing
            // visible.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float) (getWidth() / 2.6) * innerCircleSize, paint);
        }
    }

    public void setDrawablePaintAlpha(float alpha) {
        // Maps 0..1 to the drawable's 0..255 alpha, truncating, e.g. 0.5 gives 127. The button
        // needs a drawable set.
        getDrawable().setAlpha((int) (alpha * 255));
    }

    public void setHiddenTranslationY(int hiddenTranslationY) {
        this.hiddenTranslationY = hiddenTranslationY;
    }

    public void setHideDuration(int hideDuration) {
        this.hideDuration = hideDuration;
    }

    public void setInnerCircleSize(float innerCircleSize) {
        this.innerCircleSize = innerCircleSize;
    }

    public void setPlannerMask(boolean plannerMask) {
        this.plannerMask = plannerMask;
    }
}
