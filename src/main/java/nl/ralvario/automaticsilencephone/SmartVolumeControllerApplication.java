/*
 * Application class that, after the OrmApplication base setup, starts Crashlytics crash reporting
 * through Fabric and creates the single SilentItemHolder that getDataStore hands out.
 */
package nl.ralvario.automaticsilencephone;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import me.nortavel.ormsync.OrmApplication;

import nl.ralvario.automaticsilencephone.model.SilentItemHolder;

public class SmartVolumeControllerApplication extends OrmApplication {
    private SilentItemHolder dataStore;

    /**
     * Returns null until onCreate has run.
     */
    public SilentItemHolder getDataStore() {
        return dataStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        dataStore = new SilentItemHolder();
    }
}
