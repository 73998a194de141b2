/*
 * Merges one batch of place-search results into the location chooser's list for the query it was
 * made for.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.view.View;

import java.util.List;

import me.nortavel.ormsync.callback.ResultCallback;
import nl.ralvario.automaticsilencephone.model.GooglePlace;

class PlacesResultCallback implements ResultCallback<List<GooglePlace>> {

    final SearchTextWatcher watcher;
    final String query;
    /**
     * One-element array shared by every callback made for the same query; flags[0] records whether
     * any batch has arrived yet.
     */
    final boolean[] flags;

    PlacesResultCallback(SearchTextWatcher watcher, String query, boolean[] flags) {
        this.watcher = watcher;
        this.query = query;
        this.flags = flags;
    }

    @Override
    public void onComplete(List<GooglePlace> result) {
        // Ignore results for queries that are no longer current
        if (query.equals(watcher.activity.lastQuery)) {
            // The first batch to arrive replaces the previous query's results; each later batch is
            // appended, so with two search tasks the second batch adds to the first.
            if (!flags[0]) {
                flags[0] = true;
                watcher.activity.placesAdapter.clearResults();
            }
            watcher.activity.placesAdapter.addResults(result);
            // Card visibility follows the list merged from every batch so far.
            if (watcher.activity.placesAdapter.getCount() > 0) {
                watcher.activity.mapSearchCard.setVisibility(View.VISIBLE);
            } else {
                watcher.activity.mapSearchCard.setVisibility(View.GONE);
            }
            // Removing the empty view undoes the error text that PlacesErrorCallback may have set
            // for this query.
            watcher.activity.searchResults.setEmptyView(null);
        }
    }
}
