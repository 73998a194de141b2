/*
 * After boot, connects to Google Play services and registers again the geofences for each stored
 * silent location and the activity recognition updates for items with an activity mode. onReceive
 * only builds and connects the client and keeps the broadcast open with goAsync; onConnected or
 * onConnectionFailed then finishes it. The context, client and pending result sit in fields
 * because those callbacks arrive later on this same receiver instance.
 */
package nl.ralvario.automaticsilencephone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.List;

import me.nortavel.ormprovider.access.Dao;
import me.nortavel.ormprovider.util.Logger;

import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.automaticsilencephone.model.SilentLocation;
import nl.ralvario.automaticsilencephone.util.GeofenceUtils;
import nl.ralvario.automaticsilencephone.util.SilentItemHelper;

public class BootCompleteReceiver extends BroadcastReceiver implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    private static final String logTag = BootCompleteReceiver.class.getSimpleName();
    /**
     * Set in onReceive and read by onConnected, which has no context parameter of its own.
     */
    private Context context;
    private GoogleApiClient apiClient;
    private PendingResult pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // The broadcast stays open after onReceive returns, until pendingResult.finish is called
        // in a callback.
        pendingResult = goAsync();
        apiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .addApi(ActivityRecognition.API).build();
        // The rest of the work runs later, in onConnected or onConnectionFailed, which finish the
        // broadcast kept pending here.
        apiClient.connect();
    }

    // Registers the geofences and activity updates again once connected
    @Override
    public void onConnected(Bundle bundle) {
        Dao dao = new Dao(context, SilentLocation.class).include("mSilentItem(mSilentLocations)");

        // buildGeofences takes the whole item (with its locations, loaded by the relation above),
        // so it is called once for each location belonging to that item.
        for (SilentLocation silentLocation : (List<SilentLocation>) dao.findAll()) {
            // A location with no linked item is only logged and gets no geofence.
            if (silentLocation.getSilentItem() != null) {
                List<Geofence> geofenceList = GeofenceUtils.buildGeofences(silentLocation.getSilentItem());

                if (geofenceList.size() > 0) {
                    LocationServices.GeofencingApi.addGeofences(apiClient, geofenceList, GeofenceUtils.getGeofencePendingIntent(context));
                }
            } else {
                Logger.logError(logTag, "silentLocation.getSilentItem() == null");
            }
        }

        Dao itemsDao = new Dao(context, SilentItem.class);

        // Items with an activity mode of 0 or below get no activity updates.
        for (SilentItem silentItem : (List<SilentItem>) itemsDao.select("mActivityMode > ?", 0).getList()) {
            SilentItemHelper.startActivityUpdates(apiClient, context, silentItem);
        }
        // The client is disconnected only after both registration loops have run, then the
        // broadcast is finished.
        apiClient.disconnect();
        pendingResult.finish();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is only logged; the pending broadcast stays open, since finish is
        // called only in onConnected and onConnectionFailed.
        Logger.logInfo(logTag, "onDisconnected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.logError(logTag, "onConnectionFailed, " + connectionResult.toString());
        // Finishing here ends the broadcast with nothing registered.
        pendingResult.finish();
    }
}
