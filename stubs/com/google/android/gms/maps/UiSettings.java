// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings: the plain map draws
// no controls, so the setting is only kept.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
