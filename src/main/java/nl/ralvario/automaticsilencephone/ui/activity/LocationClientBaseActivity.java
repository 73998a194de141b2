/*
 * Base activity that owns a Google Play services client for location and activity recognition and
 * ties its connection to the lifecycle. initViews builds the client, onResume connects it and
 * onPause disconnects it. A suspended connection is reconnected at once, while a failed one is
 * only logged.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.LocationServices;

public abstract class LocationClientBaseActivity extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Null until initViews runs; onResume and onPause use it without a null check, so initViews
     * must run before them.
     */
    protected GoogleApiClient apiClient;

    @Override
    protected void initViews() {
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .addApi(ActivityRecognition.API).build();
    }

    @Override
    public void onConnected(Bundle bundle) {}

    @Override
    public void onConnectionSuspended(int cause) {
        apiClient.connect();
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("LocationClientBaseActivity", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    @Override
    public void onPause() {
        super.onPause();
        // disconnect() is called only when isConnected() returns true.
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        apiClient.connect();
    }
}
