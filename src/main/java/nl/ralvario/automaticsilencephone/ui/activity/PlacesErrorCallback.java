/*
 * Handles a failed place search for one query: the download-error text replaces the result list,
 * the adapter is emptied and the card is shown.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.view.View;

import me.nortavel.ormprovider.util.Logger;
import me.nortavel.ormsync.callback.ResultCallback;
import me.nortavel.ormsync.result.SyncResult;

class PlacesErrorCallback implements ResultCallback<SyncResult> {
    final SearchTextWatcher watcher;
    final String query;

    PlacesErrorCallback(SearchTextWatcher watcher, String query) {
        this.watcher = watcher;
        this.query = query;
    }

    @Override
    public void onComplete(SyncResult result) {
        // Ignore errors for queries that are no longer current
        if (!query.equals(watcher.activity.lastQuery)) {
            return;
        }
        // Setting the error text as empty view before clearResults lets the emptied list show that
        // text in the card.
        watcher.activity.searchResults.setEmptyView(watcher.activity.downloadErrorText);
        watcher.activity.placesAdapter.clearResults();
        watcher.activity.mapSearchCard.setVisibility(View.VISIBLE);
        // The error is logged only when the result carries one.
        if (result != null && result.getError() != null) {
            Logger.logError(LocationChooseActivity.class.getSimpleName(), result.getError().toString());
        }
    }
}
