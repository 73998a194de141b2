/*
 * Composite view of a big and a small gear image, each with a shadow layer, built in every
 * constructor. createSpinAnimation returns an AnimatorSet that turns the big gear clockwise and
 * the small one counter-clockwise at the same speed, optionally together with an animator from the
 * caller. The caller has to start the set, and because the rotations repeat forever it only stops
 * when cancelled.
 */
package nl.ralvario.automaticsilencephone.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import nl.ralvario.smartvolumecontroller.R;

public class SpinningEngine extends FrameLayout {
    private ImageView bigEngine;
    private ImageView smallEngine;

    public SpinningEngine(Context context) {
        super(context);
        initViews();
    }

    public SpinningEngine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SpinningEngine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with this view as parent so layout params from the XML apply, but not attached;
        // addView below does that.
        bigEngine = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.spinning_engine_part_big, this, false);

        // The shadow reuses the big gear layout, so it gets the same size and placement, with only
        // the image swapped.
        ImageView bigShadowEngine = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.spinning_engine_part_big, this, false);
        bigShadowEngine.setImageResource(R.drawable.ic_big_engine_shadow);

        smallEngine = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.spinning_engine_part_small, this, false);

        ImageView smallShadowEngine = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.spinning_engine_part_small, this, false);
        smallShadowEngine.setImageResource(R.drawable.ic_small_engine_shadow);

        // Adding order sets drawing order: each shadow is drawn over its gear, and the big pair
        // over the small pair. Only the gears are animated, so the shadows stay still.
        addView(smallEngine);
        addView(smallShadowEngine);
        addView(bigEngine);
        addView(bigShadowEngine);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AnimatorSet createSpinAnimation(ValueAnimator otherInAnimator) {
        ValueAnimator bigAnim = ObjectAnimator.ofFloat(bigEngine, "rotation", 0f, 360f);
        bigAnim.setRepeatCount(ValueAnimator.INFINITE);
        bigAnim.setInterpolator(new LinearInterpolator());
        // One turn every 40 seconds, i.e. 9 degrees per second, at constant speed because of the
        // linear interpolator.
        bigAnim.setDuration(40000L);

        ValueAnimator smallAnim = ObjectAnimator.ofFloat(smallEngine, "rotation", 0f, -360f);
        smallAnim.setRepeatCount(ValueAnimator.INFINITE);
        smallAnim.setInterpolator(new LinearInterpolator());
        smallAnim.setDuration(40000L);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        // A null otherInAnimator leaves just the two gears in the set.
        if(otherInAnimator != null) {
            animatorSet.play(bigAnim).with(smallAnim).with(otherInAnimator);
        } else {
            animatorSet.play(bigAnim).with(smallAnim);
        }
        return animatorSet;
    }
}
