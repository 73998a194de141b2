/*
 * Runs once, just before the add-item view first draws, when the FAB and view are measured. It
 * builds a circular reveal that grows the add-item view out from the FAB's centre, and another
 * that shrinks the FAB. It starts both together with the transition's stored fade and translation
 * animators.
 */
package nl.ralvario.automaticsilencephone.ui.animation;

import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import io.codetail.animation.ViewAnimationUtils;

import me.nortavel.kit.util.DimensionUtil;

import nl.ralvario.smartvolumecontroller.R;

class AddItemPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final AddItemTransition owner;

	AddItemPreDrawListener(AddItemTransition owner){
		this.owner = owner;
	}

	@Override
	public boolean onPreDraw() {

		// Removed first so later frames don't rebuild and restart the animations.
		owner.addItemView.getViewTreeObserver().removeOnPreDrawListener(this);

		//leave min size and grow to max both centred at the center of fab

		int w2 = owner.fab.getMeasuredWidth()/2; int h2 = owner.fab.getMeasuredHeight() / 2;

		// The end radius is the distance from the parent's origin to the FAB's top-left corner;
		// for example, left 300 and top 400 give 500.
		owner.expandReveal = ViewAnimationUtils.createCircularReveal(owner.addItemView, owner.fab.getLeft() + w2, owner.fab.getTop() + h2, owner.fab.getResources().getDimensionPixelSize(R.dimen.fab_big) / 2,(float)Math.sqrt((Math.pow(owner.fab.getLeft(),2)+Math.pow(owner.fab.getTop(),2))));
		owner.expandReveal.setInterpolator(new DecelerateInterpolator());
		owner.expandReveal.setDuration(owner.transitionDuration);

		owner.shrinkReveal = ViewAnimationUtils.createCircularReveal(owner.fab, w2, h2, owner.fab.getMeasuredWidth(), DimensionUtil.dpToPx(6, owner.fab.getResources()));
		owner.shrinkReveal.setDuration(owner.transitionDuration);
		owner.shrinkReveal.setInterpolator(new DecelerateInterpolator(2));
		owner.shrinkReveal.addListener(new RevealHideCallback(this));
		//start fab shrink
		owner.shrinkReveal.start();

		// Drops any hide listener a previous hide attached, so the fade-in doesn't trigger it.
		owner.alphaAnimator.removeAllListeners();
		//start fade in
		owner.alphaAnimator.start();

		owner.expandReveal.start();
		owner.translationXAnimator.start();
		owner.translationYAnimator.start();
		// Returning true lets this frame draw.
		return true;
	}
}
