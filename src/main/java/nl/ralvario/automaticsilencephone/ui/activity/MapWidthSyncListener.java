package nl.ralvario.automaticsilencephone.ui.activity;

import android.view.ViewTreeObserver;

/**
 * Keeps the search result card as wide as the search field.
 */
class MapWidthSyncListener implements ViewTreeObserver.OnPreDrawListener {

    final LocationChooseActivity activity;

    MapWidthSyncListener(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Before the first measure the width is 0, and the card is left as it is. A card that is
        // already as wide is left too: setting the params asks for another layout pass.
        if (activity.searchField.getMeasuredWidth() > 0
                && activity.mapSearchCard.getLayoutParams().width != activity.searchField.getMeasuredWidth()) {
            activity.mapSearchCard.getLayoutParams().width = activity.searchField.getMeasuredWidth();
            // Setting the params again is what applies the new width.
            activity.mapSearchCard.setLayoutParams(activity.mapSearchCard.getLayoutParams());
        }
        // Returning true lets every draw go ahead. The listener runs before each one.
        return true;
    }
}
