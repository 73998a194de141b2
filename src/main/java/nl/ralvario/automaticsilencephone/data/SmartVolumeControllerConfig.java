/*
 * Configuration for the OrmSyncConfig base: the SQLite file name, the schema version, the entity
 * classes to map and both logging switches. It also sets how remote loaders are made, creating a
 * GoogleMapsService for every mutation aggregation. Config-wide sync settings are left null.
 */
package nl.ralvario.automaticsilencephone.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSettings;
import me.nortavel.ormsync.net.BaseSyncTask;
import me.nortavel.ormsync.util.OrmSyncConfig;

import nl.ralvario.automaticsilencephone.api.GoogleMapsService;
import nl.ralvario.automaticsilencephone.model.ActivityMode;
import nl.ralvario.automaticsilencephone.model.BluetoothDeviceConnection;
import nl.ralvario.automaticsilencephone.model.GooglePlace;
import nl.ralvario.automaticsilencephone.model.GooglePlaceDetails;
import nl.ralvario.automaticsilencephone.model.ReverseGeocodeResult;
import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.automaticsilencephone.model.SilentLocation;
import nl.ralvario.automaticsilencephone.model.User;

public class SmartVolumeControllerConfig extends OrmSyncConfig {

    public SmartVolumeControllerConfig(Context context, String authority) {
        super(context, authority);
    }

    @Override
    protected BaseSyncTask createLoader(Context context, MutationAggregation aggregation) {
        // Every aggregation gets a new GoogleMapsService, so every remote load uses the Maps base
        // URL no matter which entity it concerns.
        return new GoogleMapsService(context, aggregation);
    }

    @Override
    public SyncSettings getSyncSettings(Context context) {
        // Returns null, so no config-wide sync settings are set; GoogleMapsService also returns
        // null for each mutation.
        return null;
    }

    @Override
    public String getDatabaseName() {
         return "silent_at_work.sqlite";
    }

    @Override
    public int getVersion() {
        // Keep this in step with the migration map in SmartVolumeControllerProvider. If it is
        // raised to 8 with no migration keyed 8, that map yields nothing and the upgrade is left
        // entirely to the base provider's onUpgrade.
        return 7;
    }

    @Override
    public List<Class<?>> getEntityClasses() {
        // A new list is built on each call. A table for a class added here comes only from the
        // base provider or a migration; the hand-written migrations create none for it.
        List<Class<?>> entityClasses = new ArrayList<>();
        entityClasses.add(GooglePlace.class);
        entityClasses.add(GooglePlaceDetails.class);
        entityClasses.add(ReverseGeocodeResult.class);
        entityClasses.add(SilentLocation.class);
        entityClasses.add(SilentItem.class);
        entityClasses.add(ActivityMode.class);
        entityClasses.add(User.class);
        entityClasses.add(BluetoothDeviceConnection.class);

        return entityClasses;
    }

    @Override
    public boolean isInfoLoggingEnabled() {
        return true;
    }

    @Override
    public boolean isErrorLoggingEnabled() {
        return true;
    }

}
