/*
 * Second stage, run once the cloned item is laid out. It starts all five edit animators and
 * registers the transition on the height animator, so its onAnimationEnd runs the finish callback.
 */
package nl.ralvario.automaticsilencephone.ui.animation;

import android.view.ViewTreeObserver;

class EditSecondPreDrawListener implements ViewTreeObserver.OnPreDrawListener  {
	final EditPreDrawListener editorListener;

	EditSecondPreDrawListener(EditPreDrawListener listener){
		this.editorListener = listener;
	}

	@Override
	public boolean onPreDraw() {
		// Removed first so later frames don't restart the animators.
		editorListener.editor.itemView.getViewTreeObserver().removeOnPreDrawListener(this);
		//Start animations
		editorListener.editor.heightAnimator.start();
		editorListener.editor.translateAnimator.start();
		editorListener.editor.textsAlphaAnimator.start();
		editorListener.editor.checkAlphaAnimator.start();
		editorListener.editor.fadeAnimator.start();
		//notify the transition when the height animation ends.
		editorListener.editor.heightAnimator.addListener(editorListener.editor);
		return true;
	}
}
