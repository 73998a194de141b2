/*
 * First stage of the edit transition, run once before the shown panel draws. It inflates the
 * cloned item into the list, builds the animators from it, then waits for the clone's own layout.
 */
package nl.ralvario.automaticsilencephone.ui.animation;

import android.view.ViewTreeObserver;

class EditPreDrawListener implements ViewTreeObserver.OnPreDrawListener  {

	final ItemEditTransition editor;

	EditPreDrawListener(ItemEditTransition editor){
		this.editor = editor;
	}

	@Override
	public boolean onPreDraw() {
		editor.panel.getViewTreeObserver().removeOnPreDrawListener(this);
		//add the cloned View to the Parent and if ready: animate it.
		editor.itemView = editor.inflateItem(editor.activity,editor.listParent,editor.anchorView);
		// Must follow inflateItem, since createAnimators reads itemView.
		editor.createAnimators();
		editor.itemView.getViewTreeObserver().addOnPreDrawListener(new EditSecondPreDrawListener(this));
		return true;
	}
}
