package nl.ralvario.automaticsilencephone;

import com.crashlytics.android.h;

import io.a.a.a.b_2;

import me.nortavel.ormsync.OrmApplication;

import nl.ralvario.automaticsilencephone.model.SilentItemHolder;

public class SmartVolumeControllerApplication extends OrmApplication {
    private SilentItemHolder dataStore;

    /**
     * Null until onCreate has run; after that it returns the one holder created there.
     */
    public SilentItemHolder getDataStore() {
        return dataStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        b_2.a(this, new h());
        dataStore = new SilentItemHolder();
    }
}
