/*
 * Finishes the reversed edit transition: when the height animation ends, the cloned item view is
 * removed from its parent and the edit panel is hidden.
 */
package nl.ralvario.automaticsilencephone.ui.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

class EditHideListener implements Animator.AnimatorListener {

	final ItemEditTransition editor;

	EditHideListener(ItemEditTransition editor){

		this.editor = editor;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		ViewGroup parent = (ViewGroup)editor.itemView.getParent();
		// Assumes the clone is still attached; a null parent would throw.
		parent.removeView(editor.itemView);
		editor.panel.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
