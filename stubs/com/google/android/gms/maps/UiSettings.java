// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings: the plain map draws
// no controls, so the setting changes nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
