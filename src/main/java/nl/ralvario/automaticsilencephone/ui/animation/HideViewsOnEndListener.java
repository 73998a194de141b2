/*
 * Animator listener that RevealTransition.hide attaches to the reversed overlay fade, so when the
 * fade back to alpha 0 ends both the overlay and the reveal background are set to GONE.
 */
package nl.ralvario.automaticsilencephone.ui.animation;

import android.animation.Animator;
import android.view.View;

class HideViewsOnEndListener implements Animator.AnimatorListener {
    final RevealTransition owner;

    HideViewsOnEndListener(RevealTransition revealTransition) {
        owner = revealTransition;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // By now the overlay's alpha is 0 and the background has faded out, so setting GONE only
        // drops them from layout and from touch handling.
        owner.overlay.setVisibility(View.GONE);
        owner.background.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
