/*
 * Listener for a circular reveal animation built by AddItemPreDrawListener: when it ends it hides
 * the floating action button held by that listener's owner; the other callbacks do nothing.
 */
package nl.ralvario.automaticsilencephone.ui.animation;

import android.view.View;

import io.codetail.animation.SupportAnimator;

class RevealHideCallback implements SupportAnimator.AnimatorListener {
    final AddItemPreDrawListener owner;

    RevealHideCallback(AddItemPreDrawListener addItemPreDrawListener) {
        owner = addItemPreDrawListener;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        owner.owner.fab.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel() {
    }

    @Override
    public void onAnimationRepeat() {
    }
}
