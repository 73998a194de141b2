package nl.ralvario.automaticsilencephone.api;

import android.content.Context;
import android.preference.PreferenceManager;

import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSettings;
import me.nortavel.ormsync.net.BaseSyncTask;

/**
 * Every loader made by SmartVolumeControllerConfig is this task, all against one base URL: the
 * default preference "maps_base_url", else the Google Maps web services.
 */
public class GoogleMapsService extends BaseSyncTask {

    public GoogleMapsService(Context context, MutationAggregation mutationAggregation) {
        super(context, mutationAggregation);
    }

    @Override
    protected String getBaseUrl(MutationAggregation mutation) {
        return PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("maps_base_url", "https://maps.googleapis.com/maps/api/");
    }

    @Override
    public SyncSettings getSyncSettings(MutationAggregation mutation) {
        // Always null; no settings object is supplied.
        return null;
    }
}
