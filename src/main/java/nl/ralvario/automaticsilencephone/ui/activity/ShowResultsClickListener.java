/*
 * Reopens the search result card on click, but only after a non-empty query; with a null or empty
 * lastQuery the click does nothing.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.view.View;

class ShowResultsClickListener implements View.OnClickListener {

    final LocationChooseActivity activity;

    ShowResultsClickListener(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.lastQuery != null && !activity.lastQuery.isEmpty()) {
            activity.mapSearchCard.setVisibility(View.VISIBLE);
        }
    }
}
