/*
 * Persisted silent rule: a time window, weekday switches and optional conditions (Wi-Fi network
 * name, Bluetooth device name, power source mode, activity mode, locations) that the receivers
 * test through SilentItemHelper. mEnabled decides whether most receivers consider the rule at all,
 * while mActive tells them whether to try applying or restoring. The class itself holds state
 * only, with no logic.
 */
package nl.ralvario.automaticsilencephone.model;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

import me.nortavel.ormsync.model.SyncModel;

@Relation(name = "silent_items")
public class SilentItem extends SyncModel {
    /**
     * Start and end of the time window; TimedReceiver schedules no further alarm when the two are
     * equal.
     */
    @Column
    private long mStartTime;
    @Column
    private long mEndTime;
    /**
     * Starts at -1 until setRingerMode stores a value.
     */
    @Column
    private int mRingerMode = -1;
    /**
     * The Bluetooth, Wi-Fi, power and timer receivers act only on items with this set to true.
     */
    @Column
    private boolean mEnabled;

    /**
     * Each weekday starts enabled, so a new rule covers the whole week until a day is switched
     * off.
     */
    @Column
    private boolean mMondayEnabled = true;
    @Column
    private boolean mTuesdayEnabled = true;
    @Column
    private boolean mWednesdayEnabled = true;
    @Column
    private boolean mThursdayEnabled = true;
    @Column
    private boolean mFridayEnabled = true;
    @Column
    private boolean mSaturdayEnabled = true;
    @Column
    private boolean mSundayEnabled = true;
    @Column
    private String mWifiNetworkName;
    /**
     * BluetoothBroadcastReceiver selects items whose name here equals the connecting or
     * disconnecting device's name.
     */
    @Column
    private String mBluetoothName;
    /**
     * PowerBroadcastReceiver loads only items where this differs from 0.
     */
    @Column
    private int mPowerSourceMode;
    /**
     * BootCompleteReceiver restarts activity updates only for items with a value above 0.
     */
    @Column
    private int mActivityMode;
    /**
     * A newly built item returns an empty list, not null; receivers load stored entries through
     * include("mSilentLocations").
     */
    @Column
    private List<SilentLocation> mSilentLocations = new ArrayList();
    /**
     * Receivers read this to choose between applySilentMode and restoreRingerMode, then save the
     * item with updateEntity.
     */
    @Column
    private boolean mActive;
    @Column
    private boolean mResumeOnEnd = true;

    public void setRingerMode(int ringerMode) {
        mRingerMode = ringerMode;
    }

    public void setWifiNetworkName(String wifiNetworkName) {
        mWifiNetworkName = wifiNetworkName;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setPowerSourceMode(int powerConnectionMode) {
        mPowerSourceMode = powerConnectionMode;
    }

    public void setBluetoothName(String bluetoothName) {
        mBluetoothName = bluetoothName;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isActive() {
        return mActive;
    }

    public int getRingerMode() {
        return mRingerMode;
    }

    public void setActivityMode(int activityMode) {
        mActivityMode = activityMode;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setMondayEnabled(boolean enabled) {
        mMondayEnabled = enabled;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setTuesdayEnabled(boolean enabled) {
        mTuesdayEnabled = enabled;
    }

    public String getWifiNetworkName() {
        return mWifiNetworkName;
    }

    public void setWednesdayEnabled(boolean enabled) {
        mWednesdayEnabled = enabled;
    }

    public String getBluetoothName() {
        return mBluetoothName;
    }

    public void setThursdayEnabled(boolean enabled) {
        mThursdayEnabled = enabled;
    }

    public int getPowerSourceMode() {
        return mPowerSourceMode;
    }

    public void setFridayEnabled(boolean enabled) {
        mFridayEnabled = enabled;
    }

    public int getActivityMode() {
        return mActivityMode;
    }

    public void setSaturdayEnabled(boolean enabled) {
        mSaturdayEnabled = enabled;
    }

    public void setSundayEnabled(boolean enabled) {
        mSundayEnabled = enabled;
    }

    public void setResumeOnEnd(boolean resumeOnEnd) {
        mResumeOnEnd = resumeOnEnd;
    }

    /**
     * Returns the field itself, so changes made to the returned list change this item.
     */
    public List<SilentLocation> getSilentLocations() {
        return mSilentLocations;
    }

    public boolean isMondayEnabled() {
        return mMondayEnabled;
    }

    public boolean isTuesdayEnabled() {
        return mTuesdayEnabled;
    }

    public boolean isWednesdayEnabled() {
        return mWednesdayEnabled;
    }

    public boolean isThursdayEnabled() {
        return mThursdayEnabled;
    }

    public boolean isFridayEnabled() {
        return mFridayEnabled;
    }

    public boolean isSaturdayEnabled() {
        return mSaturdayEnabled;
    }

    public boolean isSundayEnabled() {
        return mSundayEnabled;
    }

    public boolean isResumeOnEnd() {
        return mResumeOnEnd;
    }

}
