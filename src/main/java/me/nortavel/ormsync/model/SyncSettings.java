package me.nortavel.ormsync.model;

/**
 * Per-build server settings, obtained through OrmSyncConfig.getSyncSettings.
 */
public interface SyncSettings {

    String getServerUrl();

    String getAuthToken();
}
