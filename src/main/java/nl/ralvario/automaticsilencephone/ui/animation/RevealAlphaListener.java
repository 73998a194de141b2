/*
 * Last step of the reveal sequence: when the fade-out ends, it runs the RevealAnimation's end
 * callback and then hides the reveal view.
 */
package nl.ralvario.automaticsilencephone.ui.animation;

import android.animation.Animator;
import android.view.View;

class RevealAlphaListener implements Animator.AnimatorListener {

	final RevealEndListener owner;

	RevealAlphaListener(RevealEndListener l){
		this.owner = l;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		//nothing
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// owner.owner is the RevealAnimation, reached through the RevealEndListener.
		owner.owner.onEnd.run();
		owner.owner.view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		//nothing
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		//nothing
	}
}
