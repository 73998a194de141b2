/*
 * Chains the second half of the reveal. When the circular reveal ends, it sets the label to the
 * location text, hides the icon, and fades the reveal view from opaque to transparent over the
 * same duration.
 */
package nl.ralvario.automaticsilencephone.ui.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import io.codetail.animation.SupportAnimator;

import nl.ralvario.smartvolumecontroller.R;

class RevealEndListener implements SupportAnimator.AnimatorListener {
	final RevealAnimation owner;

	RevealEndListener(RevealAnimation ani){
		this.owner = ani;
	}

	@Override
	public void onAnimationStart() {
	}

	@Override
	public void onAnimationEnd() {
		owner.label.setText(R.string.location);
		owner.icon.setVisibility(View.GONE);
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(owner.view, "alpha", 1f, 0f);
		alphaAnimator.setDuration(owner.duration);
		// RevealAlphaListener runs the end callback once this fade completes.
		alphaAnimator.addListener(new RevealAlphaListener(this));
		alphaAnimator.start();
	}

	@Override
	public void onAnimationCancel() {
		// Do nothing
	}

	@Override
	public void onAnimationRepeat() {
		// Do nothing
	}
}
