/*
 * Animator listener that RevealTransition adds to its frame height animation, running the
 * transition's onFinish callback when that animation ends. hide removes it before reversing, so
 * only the forward run of show triggers the callback.
 */
package nl.ralvario.automaticsilencephone.ui.animation;

import android.animation.Animator;

class RunOnEndListener implements Animator.AnimatorListener {
    final RevealTransition owner;

    RunOnEndListener(RevealTransition revealTransition) {
        owner = revealTransition;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled forward run still runs
        // onFinish.
        owner.onFinish.run();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
