package nl.ralvario.automaticsilencephone.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import io.codetail.animation.SupportAnimator;

import me.nortavel.kit.util.DimensionUtil;
import me.nortavel.kit.util.ScreenUtil;

import nl.ralvario.automaticsilencephone.ui.view.MoopFloatingActionButton;
import nl.ralvario.smartvolumecontroller.R;

/**
 * Also receives update and end events from the X translation and changes from the volume seek bar.
 */
public class AddItemTransition implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener,SeekBar.OnSeekBarChangeListener {

	final LinearLayout container;
	private final View itemView;
	final MoopFloatingActionButton fab;
	int transitionDuration;
	private int fabWidth,maxRadius,fabOffsetX;
	ObjectAnimator alphaAnimator,translationXAnimator,translationYAnimator;
	SupportAnimator expandReveal,shrinkReveal;
	View addItemView;
	private SeekBar volumeSeekBar;
	private ImageView volumeIcon;
	private TextView volumeLabel;
	private final Runnable onFinished;

	/**
	 * Runnable to run when the FAB movement has been completed to trigger the next transition.
	 */
	public AddItemTransition(
			LinearLayout container,
			View itemView,
			MoopFloatingActionButton fab,
			Runnable onFinished){
		this.container = container;
		this.itemView = itemView;
		this.fab = fab;
		this.onFinished = onFinished;
		// setUpViews reads the fab's measured size and position, so this object must be built
		// after the fab is laid out.
		setUpViews();
	}

	/**
	 * All needed view preparations that are locally scoped on the transition object are set up here.
	 */
	private void setUpViews(){
		// Below Lollipop nothing is prepared; show then runs onFinished directly and hide does
		// nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			return;
		}
		addItemView = itemView;
		volumeSeekBar = (SeekBar)addItemView.findViewById(R.id.sbSound);
		// A max of 1000 makes progress/100 give levels 0 to 10 in onProgressChanged.
		volumeSeekBar.setMax(1000);
		volumeIcon = (ImageView)addItemView.findViewById(R.id.imgvSound);
		volumeLabel =  (TextView)addItemView.findViewById(R.id.txtvSound);
		//set up listener so we can update image and text along with the seek bar.
		volumeSeekBar.setOnSeekBarChangeListener(this);
		transitionDuration = fab.getResources().getInteger(R.integer.transition_fab_add);
		fabWidth = fab.getMeasuredWidth();
		//get window size set max circle radius large enough to cover whole screen
		maxRadius = ScreenUtil.getScreenHeight(fab.getContext())*2;
		if((ScreenUtil.getScreenWidth(fab.getContext()) * 2) > maxRadius){
			maxRadius = ScreenUtil.getScreenWidth(fab.getContext())*2;
		}
		//calc with the window where and how much the FAB has to move.
		//Note getLeft, getRight only to be used post layout.
		fabOffsetX = DimensionUtil.dpToPx(72, container.getResources()) - fab.getLeft();

		alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
		// The fab centre ends 69 + 3 = 72 dp from the left, and with the Y target 125 + 3 = 128 dp
		// from the top.
		translationXAnimator = ObjectAnimator.ofFloat(fab, "translationX", 0f, DimensionUtil.dpToPx(69, container.getResources())-fab.getLeft()-((fab.getMeasuredWidth()-DimensionUtil.dpToPx(6, fab.getResources()))/ 2));
		translationYAnimator = ObjectAnimator.ofFloat(fab, "translationY", 0f, DimensionUtil.dpToPx(125, container.getResources())-fab.getTop()-((fab.getMeasuredHeight()-DimensionUtil.dpToPx(6, fab.getResources()))/ 2));
		// Only the X animator reports progress and its end. Its fraction drives the icon fade and
		// the seek bar, and its end fires onFinished.
		translationXAnimator.addUpdateListener(this);
		translationXAnimator.addListener(this);
		alphaAnimator.setDuration(transitionDuration);
		translationXAnimator.setDuration(transitionDuration);
		// Y finishes in half the time with stronger deceleration, so the fab follows a curve
		// rather than a straight line.
		translationYAnimator.setDuration(transitionDuration/2);
		translationXAnimator.setInterpolator(new DecelerateInterpolator());
		translationYAnimator.setInterpolator(new DecelerateInterpolator(4));
	}

	/**
	 * Show the given item view
	 */
	public void show(){
		//Setup and reveal the views
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			//Skip transition in favor of speed of operation.
			onFinished.run();
		}else{

			TextView title = (TextView)container.findViewById(android.R.id.title);
			title.setText(R.string.add_item_title);
			container.setVisibility(View.VISIBLE);

			if(addItemView == null) {
				addItemView =  itemView;
				addItemView.setVisibility(View.VISIBLE);
				volumeSeekBar = (SeekBar)addItemView.findViewById(R.id.sbSound);
				volumeSeekBar.setMax(1000);
				volumeIcon = (ImageView)addItemView.findViewById(R.id.imgvSound);
				volumeLabel =  (TextView)addItemView.findViewById(R.id.txtvSound);
				//set up listener so we can update image and text along with the seek bar.
				volumeSeekBar.setOnSeekBarChangeListener(this);
			}else{
				itemView.setVisibility(View.VISIBLE);
			}

			//Now we have to show the new parent and wait for it to do the measures pass. Only then we can launch the animation.

			addItemView.getViewTreeObserver().addOnPreDrawListener(new AddItemPreDrawListener(this));
		}
	}

	/**
	 * Reverse the show transition.
	 */
	public void hide(){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			//skip
		}else{
			//reverse all numbers
			fab.setScaleX(1);
			fab.setScaleY(1);
			fab.setTranslationX(0);
			fab.setTranslationY(0);
			alphaAnimator.removeAllListeners();
			// Earlier listeners are dropped so only one end listener is attached per hide.
			alphaAnimator.addListener(new HideOnEndListener(this));
			alphaAnimator.reverse();
			//reset states
			fab.setDrawablePaintAlpha(1f);
			fab.invalidate();
			fab.setVisibility(View.VISIBLE);
			itemView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Fires when the X translation ends; the fab is hidden before the next step runs.
		if(onFinished != null){
			fab.setVisibility(View.GONE);
			onFinished.run();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The icon fades out over the first half: fraction 0.25 gives 0.5, and 0.5 or more gives
		// 0.
		float alpha = 1f - (animation.getAnimatedFraction() * 2f);
		if (alpha < 0){
			alpha = 0f;
		}

		fab.setDrawablePaintAlpha(alpha);
		fab.invalidate();

		// The seek bar runs from max down to 0 as the fab moves; fraction 0.3 gives 700.
		volumeSeekBar.setProgress((int) ((1f-animation.getAnimatedFraction()) * volumeSeekBar.getMax()));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(seekBar==volumeSeekBar)
		{
			// Progress 0–99 is vibrate, 100–199 is silent, and 200 or more shows volume level
			// vol-1, so 1000 shows 9.
			int vol = (progress/100);
			if(vol==0){
				volumeIcon.setImageResource(R.drawable.ic_phone_vibrate);
				volumeLabel.setText(R.string.vibrate);
			}
			else if(vol==1){
				volumeIcon.setImageResource(R.drawable.ic_phone_silence);
				volumeLabel.setText(R.string.silent);
			}
			else {
				volumeIcon.setImageResource(R.drawable.ic_phone_on);
				volumeLabel.setText(volumeLabel.getResources().getString(R.string.volume_level,vol-1));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
