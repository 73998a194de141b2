/*
 * Plays a circular reveal of a view centred on an icon, alongside a fade-in. It then hands off to
 * RevealEndListener, which changes the label, hides the icon and fades the view out before the end
 * callback runs.
 */
package nl.ralvario.automaticsilencephone.ui.animation;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

public class RevealAnimation  {

	final View view;
	final ImageView icon;
	final TextView label;
	final int duration;
	final Runnable onEnd;

	public RevealAnimation(View vCircularReveal, ImageView icon, TextView label,int duration,Runnable onEnd){
		this.view = vCircularReveal;
		this.icon = icon;
		this.label = label;
		this.duration = duration;
		this.onEnd = onEnd;
	}

	public void startReveal(){
		// The icon's centre in its parent's coordinates; for example, left 40 and right 120 give
		// 80.
		int cx = (icon.getLeft()+icon.getRight())/2;
		int cy = (icon.getTop()+icon.getBottom())/2;
		// The end radius is cx + cy; for example, 80 + 60 gives 140.
		SupportAnimator animator = ViewAnimationUtils.createCircularReveal(view,cx,cy,0,(cx+cy));
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(duration);
		animator.start();
		animator.addListener(new RevealEndListener(this));
		// Alpha is set to 0 before the fade so the view doesn't show fully opaque first.
		view.setAlpha(0);
		view.animate().alpha(1).setInterpolator(new DecelerateInterpolator()).setDuration(duration).start();
		view.setVisibility(View.VISIBLE);
	}
}
