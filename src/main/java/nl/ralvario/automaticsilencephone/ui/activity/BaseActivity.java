/*
 * Gives activities typed access to the application object, cast to
 * SmartVolumeControllerApplication, or null when getApplication returns null.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import nl.ralvario.automaticsilencephone.SmartVolumeControllerApplication;

public abstract class BaseActivity extends me.nortavel.kit.activity.BaseActivity {

    public SmartVolumeControllerApplication getApp() {
        return getApplication() != null ? (SmartVolumeControllerApplication) getApplication() : null;
    }
}
