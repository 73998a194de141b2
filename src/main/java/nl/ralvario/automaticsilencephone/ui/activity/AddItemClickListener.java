/*
 * Forwards any click to the main activity's onClick, always passing its add button, whatever view
 * was actually clicked.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.view.View;

class AddItemClickListener implements View.OnClickListener {

    final MainActivity activity;

    AddItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(activity.addButton);
    }
}
