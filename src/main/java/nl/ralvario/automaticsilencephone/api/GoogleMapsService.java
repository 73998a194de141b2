package nl.ralvario.automaticsilencephone.api;

import android.content.Context;

import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSettings;
import me.nortavel.ormsync.net.BaseSyncTask;

/**
 * Every loader made by SmartVolumeControllerConfig is this task, all against one base URL.
 */
public class GoogleMapsService extends BaseSyncTask {

    public GoogleMapsService(Context context, MutationAggregation mutationAggregation) {
        super(context, mutationAggregation);
    }

    @Override
    protected String getBaseUrl(MutationAggregation mutation) {
        return "https://maps.googleapis.com/maps/api/";
    }

    @Override
    public SyncSettings createStorage(MutationAggregation mutation) {
        // Always null; no settings object is supplied.
        return null;
    }
}
