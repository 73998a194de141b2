/*
 * Plays a paired transition that turns a toolbar and its frame into the taller location-choose
 * header and reverses it again. show starts all animations together for the same duration: toolbar
 * and frame heights grow, the hint and delete icon fade out, the overlay fades in, and a circular
 * reveal of the background spreads from the touch point. When the frame animation ends the
 * onFinish callback runs. hide must follow show; it reverses the stored animators, hides the
 * overlay and background at the end, and then clears every animator, so a second hide does
 * nothing.
 */
package nl.ralvario.automaticsilencephone.ui.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import me.nortavel.kit.util.AnimationUtil;
import me.nortavel.kit.util.ViewUtil;

import nl.ralvario.smartvolumecontroller.R;

public class RevealTransition {
    /**
     * The reveal background is not passed in; it is looked up in the anchor's parent.
     */
    final View background;
    final View overlay;
    /**
     * Run by RunOnEndListener only when the forward frame animation completes.
     */
    final Runnable onFinish;
    private final Toolbar toolbar;
    private final FrameLayout frame;
    private final View anchor;
    private final TextView label;
    private final TextView hint;
    private final MotionEvent touchEvent;
    private final int duration;
    private ObjectAnimator overlayFadeAnimator;
    private SupportAnimator revealAnimator;
    private ObjectAnimator hintFadeAnimator;
    private ObjectAnimator iconFadeAnimator;
    private ValueAnimator toolbarAnimator;
    private ValueAnimator frameAnimator;
    private int revealX;
    private int revealY;
    private int revealRadius;

    public RevealTransition(Toolbar toolbar, FrameLayout frame, View anchor, TextView label, TextView hint,
                            View overlay, MotionEvent touchEvent, int duration, Runnable onFinish) {
        this.toolbar = toolbar;
        this.frame = frame;
        this.anchor = anchor;
        this.label = label;

        // The anchor must already be attached to a parent that contains the reveal background
        // view, or the background can't be found.
        ViewGroup parent = (ViewGroup) this.anchor.getParent();
        this.background = parent.findViewById(R.id.vwBackgroundColorReveal);
        this.hint = hint;
        this.overlay = overlay;
        this.touchEvent = touchEvent;
        this.duration = duration;
        this.onFinish = onFinish;
    }

    public void show() {
        this.toolbarAnimator = AnimationUtil
            .animateMinHeight(
                this.toolbar,
                this.toolbar.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material),
                this.toolbar.getResources().getDimensionPixelSize(R.dimen.location_choose_toolbar_height),
                this.duration);
        // All animations use the same duration, so they end together.
        this.toolbarAnimator.setInterpolator(new DecelerateInterpolator());
        this.toolbarAnimator.start();

        this.frameAnimator = AnimationUtil
            .animateHeight(
                this.frame,
                this.frame.getMeasuredHeight(),
                this.frame.getResources().getDimensionPixelSize(R.dimen.location_choose_toolbar_height),
                this.duration);
        // Completing the frame height change triggers onFinish.
        this.frameAnimator.addListener(new RunOnEndListener(this));
        this.frameAnimator.setInterpolator(new DecelerateInterpolator());
        this.frameAnimator.start();

        this.hintFadeAnimator = ObjectAnimator.ofFloat(this.hint, "alpha", new float[]{1.0F, 0.0F});
        this.hintFadeAnimator.setDuration(this.duration);
        this.hintFadeAnimator.start();

        this.iconFadeAnimator = ObjectAnimator.ofFloat(this.toolbar.findViewById(R.id.ic_delete), "alpha", new float[]{1.0F, 0.0F});
        this.iconFadeAnimator.setDuration(this.duration);
        this.iconFadeAnimator.start();

        this.overlay.setVisibility(View.VISIBLE);
        this.overlayFadeAnimator = ObjectAnimator.ofFloat(this.overlay, "alpha", new float[]{0.0F, 1.0F});
        this.overlayFadeAnimator.setDuration(this.duration);
        this.overlayFadeAnimator.start();

        // The touch coordinates are used as pixel positions inside the background view, which is
        // where the circular reveal is centered.
        this.revealX = (int) this.touchEvent.getX();
        this.revealY = (int) this.touchEvent.getY();

        // The reveal grows from the touch point far enough to cover the larger remaining side
        if ((this.revealX + this.revealY) > ViewUtil.getScreenSize(this.anchor.getContext()) - (this.revealX + this.revealY)) {
            // Takes the larger of the two sums. For example, with a touch at (100, 200) and 1000
            // as the screen size, 300 is less than 700, so the radius is 700.
            this.revealRadius = (this.revealX + this.revealY);
        } else {
            this.revealRadius = (ViewUtil.getScreenSize(this.anchor.getContext()) - (this.revealX + this.revealY));
        }

        this.revealAnimator = ViewAnimationUtils.createCircularReveal(this.background, this.revealX, this.revealY, 0.0F, this.revealRadius);
        this.revealAnimator.setDuration(this.duration);
        this.revealAnimator.setInterpolator(new AccelerateInterpolator());
        this.revealAnimator.start();
        // The background is made visible and fully opaque at the start, so the reveal clip is what
        // first limits what shows.
        this.background.setVisibility(View.VISIBLE);
        this.background.setAlpha(1.0F);
        ((TransitionDrawable) this.background.getBackground()).startTransition(this.duration);
    }

    public void hide() {
        // frameAnimator is only non-null between show and hide, so this branch is skipped before
        // show and on a repeated hide.
        if (this.frameAnimator != null) {
            // Removing the listeners first keeps the reversed frame animation from running
            // onFinish a second time.
            this.frameAnimator.removeAllListeners();
            // This listener goes on the overlay fade, whose reverse ends at alpha 0, and then both
            // views are removed from layout.
            this.overlayFadeAnimator.addListener(new HideViewsOnEndListener(this));
            this.background.animate().alpha(0.0F).setDuration(this.duration).start();

            // The toolbar gets a new animator from the taller height back to the default, instead
            // of reversing the old one.
            this.toolbarAnimator = AnimationUtil.animateMinHeight(
                this.toolbar,
                this.toolbar.getResources().getDimensionPixelSize(R.dimen.location_choose_toolbar_height),
                this.toolbar.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material),
                this.duration);
            this.toolbarAnimator.setInterpolator(new DecelerateInterpolator());
            this.toolbarAnimator.start();

            this.frameAnimator.reverse();
            this.hintFadeAnimator.reverse();
            this.iconFadeAnimator.reverse();
            this.overlayFadeAnimator.reverse();

            // Clearing every reference makes this call one-shot until show runs again.
            this.toolbarAnimator = null;
            this.frameAnimator = null;
            this.hintFadeAnimator = null;
            this.iconFadeAnimator = null;
            this.overlayFadeAnimator = null;
            this.revealAnimator = null;
        }
    }
}
