/*
 * Persisted location condition of a SilentItem: a name, coordinates, map zoom, radius and active
 * flag, plus a column pointing back at the owning item. BootCompleteReceiver loads each location
 * together with its item to register geofences again.
 */
package nl.ralvario.automaticsilencephone.model;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

import me.nortavel.ormsync.model.SyncModel;

@Relation(name = "silent_locations")
public class SilentLocation extends SyncModel {
    @Column
    private String mLocationName;
    /**
     * Coordinates and zoom are boxed and can hold null, while the primitive mRadius defaults to 0.
     */
    @Column
    private Double mLat;
    @Column
    private Double mLng;
    @Column
    private Float mZoom;
    @Column
    private float mRadius;
    @Column
    private boolean mActive;
    @Column
    private SilentItem mSilentItem;

    public void setRadius(float locationRadius) {
        mRadius = locationRadius;
    }

    public void setLat(Double lat) {
        mLat = lat;
    }

    public void setZoom(Float zoom) {
        mZoom = zoom;
    }

    public void setLocationName(String locationName) {
        mLocationName = locationName;
    }

    public boolean isActive() {
        return mActive;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public void setLng(Double lng) {
        mLng = lng;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public Double getLat() {
        return mLat;
    }

    public Double getLng() {
        return mLng;
    }

    public Float getZoom() {
        return mZoom;
    }

    public float getRadius() {
        return mRadius;
    }

    public SilentItem getSilentItem() {
        return mSilentItem;
    }
}
