/*
 * Turns edits in the location search field into place searches while the map is showing. Each new
 * non-empty trimmed query becomes lastQuery and goes to every search task with one
 * PlacesResultCallback and one PlacesErrorCallback, whose shared flag array lets the first batch
 * replace old results. Clearing the field empties and hides the result card.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.List;

import me.nortavel.ormsync.callback.ResultCallback;
import me.nortavel.ormsync.result.SyncResult;
import nl.ralvario.automaticsilencephone.model.GooglePlace;
import nl.ralvario.automaticsilencephone.search.SearchTask;

class SearchTextWatcher implements TextWatcher {

    final LocationChooseActivity activity;

    SearchTextWatcher(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.mapWrapper.getVisibility() == View.VISIBLE) {
            String trimmedString = s.toString().trim();
            // Text equal to lastQuery after trimming starts nothing: typing "cafe " after "cafe"
            // sends no second search.
            if (!trimmedString.isEmpty() && !trimmedString.equals(activity.lastQuery)) {
                activity.lastQuery = trimmedString;
                // A fresh array per query, so batches from an earlier query cannot mark this one
                // as started.
                final boolean[] first = {false};
                final String term = s.toString().trim();

                ResultCallback<List<GooglePlace>> callback = new PlacesResultCallback(this, term, first);

                ResultCallback<SyncResult> errorCallback = new PlacesErrorCallback(this, term);

                for (SearchTask task : activity.searchTasks) {
                    task.search(term, callback, errorCallback);
                }
            } else if (trimmedString.isEmpty()) {
                activity.placesAdapter.clearResults();
                activity.mapSearchCard.setVisibility(View.GONE);
                // Resetting lastQuery to empty lets retyping the previous text search again.
                activity.lastQuery = "";
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
