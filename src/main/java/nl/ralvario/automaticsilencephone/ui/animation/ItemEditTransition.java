package nl.ralvario.automaticsilencephone.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.nortavel.kit.util.AnimationUtil;
import me.nortavel.kit.util.DimensionUtil;

import nl.ralvario.smartvolumecontroller.R;

/**
 * The magic of transitions can be obtained by having a snapshot placed on a new position and animating that.
 * Then when we are finished we can replace it with the original or just keep the animation active.
 * We do the later. We use the same opening behaviour of the list when clicking on a regular item
 * to show the selected item "detail page"
 */
public class ItemEditTransition implements  Animator.AnimatorListener {

	final Activity activity;
	/**
	 * Null until the first pre-draw after show, or until hide builds it. hide checks it to know
	 * whether the animators already exist.
	 */
	View itemView;
	final LinearLayout panel;
	final ViewGroup listParent;
	final private int duration;
	final private Runnable onFinished;
	final View anchorView;
	ValueAnimator heightAnimator;
	ObjectAnimator translateAnimator,textsAlphaAnimator,checkAlphaAnimator,fadeAnimator;
	private LinearLayout textsWrapper;
	private CheckBox checkBox;

	public ItemEditTransition(
			Activity activity,
			LinearLayout panel,
			ViewGroup listParent,
			View selectedView,
			int duration,
			Runnable onFinished){
		this.activity = activity;
		this.panel = panel;
		this.listParent = listParent;
		this.anchorView = selectedView;
		this.duration = duration;
		this.onFinished = onFinished;
	}

	/**
	 * Add a new SilentItem View as a child of the given listParent
	 * and push it in position by Y positioning only.
	 */
	final View inflateItem(Activity activity, ViewGroup listParent, final View selectedView){
		// Inflated without attaching, so it gets listParent's layout params; it is added
		// explicitly below.
		final View itemViewInt = LayoutInflater.from(activity).inflate(R.layout.silent_item_list_item,listParent,false);
		itemViewInt.setBackgroundResource(R.drawable.white_with_bottom_shadow);

		textsWrapper = (LinearLayout)itemViewInt.findViewById(R.id.llTextsWrapper);
		TextView text1 = (TextView)itemViewInt.findViewById(android.R.id.text1);
		TextView text2 = (TextView)itemViewInt.findViewById(android.R.id.text2);
		checkBox = (CheckBox)itemViewInt.findViewById(R.id.cbEnabled);
		LinearLayout textsWrapper2 = (LinearLayout)selectedView.findViewById(R.id.llTextsWrapper);
		TextView text1b = (TextView)selectedView.findViewById(android.R.id.text1);
		TextView text2b = (TextView)selectedView.findViewById(android.R.id.text2);
		CheckBox checkBox2 = (CheckBox)selectedView.findViewById(R.id.cbEnabled);
		//copy setup
		text1.setText(text1b.getText());
		text2.setText(text2b.getText());
		checkBox.setChecked(checkBox2.isChecked());
		// The text alpha is copied too, so the clone looks identical to the selected row before it
		// fades.
		textsWrapper.setAlpha(textsWrapper2.getAlpha());
		// Placed at the selected row's top plus the action bar height; a top of 200 px with a 56
		// px bar gives Y 256.
		itemViewInt.setY(selectedView.getTop()+itemViewInt.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material));

		//Add the view
		listParent.addView(itemViewInt);
		return itemViewInt;
	}

	/**
	 * we have a lot of animators for each single transition detail.
	 */
	final void createAnimators(){
		fadeAnimator = ObjectAnimator.ofFloat(panel, "alpha", 0f, 1f);
		// Height grows from a two-line row plus a small margin up to listParent's measured height,
		// so listParent must already be measured.
		heightAnimator = AnimationUtil.animateHeight(itemView, itemView.getResources().getDimensionPixelSize(R.dimen.size_row_2_line) + itemView.getResources().getDimensionPixelSize(R.dimen.margin_small), listParent.getMeasuredHeight(), duration);
		// Moves from the clone's current Y to 4 dp below the action bar height.
		translateAnimator = ObjectAnimator.ofFloat(itemView, "y", itemView.getY(), DimensionUtil.dpToPx(4, itemView.getResources()) + itemView.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material));
		textsAlphaAnimator = ObjectAnimator.ofFloat(textsWrapper,"alpha",textsWrapper.getAlpha(),0f);
		checkAlphaAnimator = ObjectAnimator.ofFloat(checkBox,"alpha",checkBox.getAlpha(),0f);
		textsAlphaAnimator.setDuration(duration);
		translateAnimator.setDuration(duration);
		checkAlphaAnimator.setDuration(duration);
		fadeAnimator.setDuration(duration);

		// Decelerate is used for opening; hide swaps in accelerate before reversing.
		heightAnimator.setInterpolator(new DecelerateInterpolator());
		translateAnimator.setInterpolator(new DecelerateInterpolator());
		textsAlphaAnimator.setInterpolator(new DecelerateInterpolator());
		checkAlphaAnimator.setInterpolator(new DecelerateInterpolator());
		fadeAnimator.setInterpolator(new DecelerateInterpolator());
	}

	/**
	 * Run the Transition
	 */
	public void show(){
		//Setup and reveal the views
		TextView title = (TextView)panel.findViewById(android.R.id.title);
		title.setText(R.string.edit_item_title);
		// The panel is made visible first, so it gets laid out before the pre-draw listener fires.
		panel.setVisibility(View.VISIBLE);
		//trigger the next step when views are ready only then we can do animations correctly
		panel.getViewTreeObserver().addOnPreDrawListener(new EditPreDrawListener(this));
	}

	/**
	 * Run the Transition backwards.
	 */
	public void hide(){
		// If no show pass has created the clone yet, it is built now and every animator jumps to
		// its end, so reverse plays back from the open state.
		if(itemView == null){
			itemView = inflateItem(activity,listParent,anchorView);
			createAnimators();
			//jump to the end state so the animators can be reversed
			translateAnimator.end();
			heightAnimator.end();
			textsAlphaAnimator.end();
			checkAlphaAnimator.end();
			fadeAnimator.end();
		}
		//translation animations
		heightAnimator.removeAllListeners();
		heightAnimator.addListener(new EditHideListener(this));
		// One interpolator instance is shared by all animators; accelerate mirrors the decelerate
		// used when opening.
		AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
		translateAnimator.setInterpolator(accelerateInterpolator);
		heightAnimator.setInterpolator(accelerateInterpolator);
		textsAlphaAnimator.setInterpolator(accelerateInterpolator);
		checkAlphaAnimator.setInterpolator(accelerateInterpolator);
		fadeAnimator.setInterpolator(accelerateInterpolator);
		translateAnimator.reverse();
		heightAnimator.reverse();
		textsAlphaAnimator.reverse();
		checkAlphaAnimator.reverse();
		fadeAnimator.reverse();
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Runs when heightAnimator ends after show; it is attached only by
		// EditSecondPreDrawListener.
		onFinished.run();

	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
