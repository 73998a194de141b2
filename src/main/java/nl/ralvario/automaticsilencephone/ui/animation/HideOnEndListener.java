/*
 * Animator listener for AddItemTransition that sets the transition's container to GONE when the
 * animation ends, so the hidden view stops taking layout space; the other animation callbacks do
 * nothing.
 */
package nl.ralvario.automaticsilencephone.ui.animation;

import android.animation.Animator;
import android.view.View;

class HideOnEndListener
        implements Animator.AnimatorListener {
    final AddItemTransition owner;

    HideOnEndListener(AddItemTransition addItemTransition) {
        owner = addItemTransition;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so the container is hidden either way.
        owner.container.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
