/*
 * Describes, checks, applies and undoes automatic ringer rules held in SilentItem objects.
 * getDescription turns a rule into a localized sentence from the first condition it has, in the
 * order location, Wi-Fi network, Bluetooth device, power source, activity, then time. Each
 * condition check (location, Wi-Fi, Bluetooth, power source, activity) returns true when the rule
 * has no such condition, so they can be combined with AND without asking which conditions a rule
 * has. activate and deactivate flip the enabled flag and register or remove geofences and activity
 * updates through a GoogleApiClient. applySilentMode and restoreRingerMode change the ringer, and
 * the item's active flag keeps each from acting twice in a row; times throughout are minutes since
 * midnight.
 */
package nl.ralvario.automaticsilencephone.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.nortavel.ormprovider.access.Dao;
import nl.ralvario.automaticsilencephone.SmartVolumeControllerApplication;
import nl.ralvario.automaticsilencephone.model.ActivityMode;
import nl.ralvario.automaticsilencephone.model.BluetoothDeviceConnection;
import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.automaticsilencephone.model.SilentLocation;
import nl.ralvario.smartvolumecontroller.R;

public class SilentItemHelper {

    /**
     * Within every branch the ringer value picks the wording: AudioManager.RINGER_MODE_SILENT (0)
     * gives silent, -1 gives vibrating, and any other value is passed in as a volume count.
     * Example: a rule with no location, network, device, power or activity mode, resume on end
     * set, start 1320 and end 420 uses the silent_between text with hours 22, minutes 0 and hours
     * 7, minutes 0 plus the next-day word.
     */
    public static String getDescription(Resources resources, SilentItem item) {
        if (item.getSilentLocations().size() > 0) {
            if (item.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                // Only the first location's name is shown, even when the rule holds several.
                return resources.getString(R.string.silent_at, item.getSilentLocations().get(0).getLocationName());
            } else if (item.getRingerMode() == -1) {
                return resources.getString(R.string.vibrating_at, item.getSilentLocations().get(0).getLocationName());
            } else {
                return resources.getString(R.string.volume_count_at, item.getRingerMode(), item.getSilentLocations().get(0).getLocationName());
            }
        } else if (item.getWifiNetworkName() != null) {
            if (item.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return resources.getString(R.string.silent_when_connected_to, item.getWifiNetworkName());
            } else if (item.getRingerMode() == -1) {
                return resources.getString(R.string.vibrating_when_connected_to, item.getWifiNetworkName());
            } else {
                return resources.getString(R.string.volume_count_when_connected_to, item.getRingerMode(), item.getWifiNetworkName());
            }
        } else if (item.getBluetoothName() != null) {
            // Bluetooth rules reuse the same "when connected to" strings as Wi-Fi rules, so only
            // the name tells them apart.
            if (item.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return resources.getString(R.string.silent_when_connected_to, item.getBluetoothName());
            } else if (item.getRingerMode() == -1) {
                return resources.getString(R.string.vibrating_when_connected_to, item.getBluetoothName());
            } else {
                return resources.getString(R.string.volume_count_when_connected_to, item.getRingerMode(), item.getBluetoothName());
            }
        } else if (item.getPowerSourceMode() != 0) {
            // power source mode: 1 = while charging, 2 = while not charging
            if (item.getRingerMode() == AudioManager.RINGER_MODE_SILENT && item.getPowerSourceMode() == 1) {
                return resources.getString(R.string.silent_while_charging);
            } else if (item.getRingerMode() == AudioManager.RINGER_MODE_SILENT && item.getPowerSourceMode() == 2) {
                return resources.getString(R.string.silent_while_not_charging);
            } else if (item.getRingerMode() == -1 && item.getPowerSourceMode() == 1) {
                return resources.getString(R.string.vibrating_while_charging);
            } else if (item.getRingerMode() == -1 && item.getPowerSourceMode() == 2) {
                return resources.getString(R.string.vibrating_while_not_charging);
            } else if (item.getPowerSourceMode() == 1) {
                return resources.getString(R.string.volume_count_while_charging, item.getRingerMode());
            } else {
                // Reached for any ringer value other than silent or -1 with a power mode other
                // than 1, so power modes above 2 also read as not charging, as in
                // matchesPowerSource.
                return resources.getString(R.string.volume_count_while_not_charging, item.getRingerMode());
            }
        } else if (item.getActivityMode() != 0) {
            // activity mode: 1 = in car, 2 = on bicycle, otherwise on foot
            if (item.getActivityMode() == 1) {
                if (item.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    return resources.getString(R.string.silent_while_in_car);
                } else if (item.getRingerMode() == -1) {
                    return resources.getString(R.string.vibrating_while_in_car);
                } else {
                    return resources.getString(R.string.volume_count_while_in_car, item.getRingerMode());
                }
            } else if (item.getActivityMode() == 2) {
                if (item.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    return resources.getString(R.string.silent_while_on_bicycle);
                } else if (item.getRingerMode() == -1) {
                    return resources.getString(R.string.vibrating_while_on_bicycle);
                } else {
                    return resources.getString(R.string.volume_count_while_on_bicycle, item.getRingerMode());
                }
            } else {
                // Any activity mode other than 0, 1 and 2 reads as on foot.
                if (item.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    return resources.getString(R.string.silent_while_on_foot);
                } else if (item.getRingerMode() == -1) {
                    return resources.getString(R.string.vibrating_while_on_foot);
                } else {
                    return resources.getString(R.string.volume_count_while_on_foot, item.getRingerMode());
                }
            }
        } else if (item.isResumeOnEnd()) {
            // With resume on end the rule has a meaningful end, so both times appear;
            // describeTimeRange appends the next-day word when the end is at or before the start.
            if (item.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return resources.getString(R.string.silent_between, formatStartTime(item), describeTimeRange(resources, item));
            } else if (item.getRingerMode() == -1) {
                return resources.getString(R.string.vibrating_between, formatStartTime(item), describeTimeRange(resources, item));
            } else {
                return resources.getString(R.string.volume_count_between, item.getRingerMode(), formatStartTime(item), describeTimeRange(resources, item));
            }
        } else {
            // Without resume on end only the start time is described.
            if (item.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return resources.getString(R.string.silent_from, formatStartTime(item));
            } else if (item.getRingerMode() == -1) {
                return resources.getString(R.string.vibrating_from, formatStartTime(item));
            } else {
                return resources.getString(R.string.volume_count_from, item.getRingerMode(), formatStartTime(item));
            }
        }
    }

    /**
     * Removes the geofence whose request id is the first location's id as text, and stops activity
     * updates when an activity mode is set; unlike deactivate, the enabled flag is left unchanged.
     */
    public static void stopMonitoring(GoogleApiClient googleApiClient, Context context, SilentItem item) {
        if (item.getSilentLocations().size() > 0) {
            LocationServices.GeofencingApi.removeGeofences(googleApiClient, Arrays.asList(item.getSilentLocations().get(0).getId() + ""));
        }

        if (item.getActivityMode() != 0) {
            stopActivityUpdates(googleApiClient, context, item);
        }
    }

    /**
     * Order: monitoring is stopped first, then each location row is deleted, then the item row,
     * and last the data store is notified of the change with a null argument.
     */
    public static void deleteItem(GoogleApiClient googleApiClient, SilentItem item, SmartVolumeControllerApplication silentPhoneApplication) {
        stopMonitoring(googleApiClient, silentPhoneApplication, item);

        for (SilentLocation location : item.getSilentLocations()) {
            new Dao<SilentLocation>(silentPhoneApplication, SilentLocation.class).delete(location);
        }

        new Dao<SilentItem>(silentPhoneApplication, SilentItem.class).delete(item);

        silentPhoneApplication.getDataStore().notifyChanged(null);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Returns false on a device with no Bluetooth adapter, where getDefaultAdapter gives null.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Checks only the power source mode. 0 always matches, 1 needs
     * charging, and any other value needs not charging.
     */
    public static boolean matchesPowerSource(Context context, SilentItem mutedMode) {
        boolean matchesCondition = true;
        switch (mutedMode.getPowerSourceMode()) {
            case 0:
                break;
            case 1:
                matchesCondition = PowerUtils.isCharging(context);
                break;
            default:
                matchesCondition = !PowerUtils.isCharging(context);
                break;
        }
        return matchesCondition;
    }

    /**
     * True when the rule has no locations; otherwise only the first location's active flag counts.
     */
    public static boolean isLocationSatisfied(SilentItem mutedMode) {
        return mutedMode.getSilentLocations().size() == 0 ||
                mutedMode.getSilentLocations().get(0).isActive();
    }

    /**
     * End is in minutes, split into hours (divide by 60) and minutes (remainder). Example: start
     * 1320, end 420 gives hours 7, minutes 0 plus the next-day word; an end equal to the start
     * also gets that word.
     */
    public static String describeTimeRange(Resources resources, SilentItem mutedMode) {
        if (mutedMode.getEndTime() <= mutedMode.getStartTime()) {
            return ItemLabels.formatTime((int) (mutedMode.getEndTime() / 60),
                    (int) (mutedMode.getEndTime() % 60)) + " " + resources.getString(R.string.next_day_no_caps);
        } else {
            return ItemLabels.formatTime((int) (mutedMode.getEndTime() / 60),
                    (int) (mutedMode.getEndTime() % 60));
        }
    }

    /**
     * The item is marked enabled before monitoring starts. Geofences are added only when
     * googleApiClient.isConnected() is true and at least one geofence was built.
     */
    public static void activate(GoogleApiClient googleApiClient, Context context, SilentItem mutedMode) {
        mutedMode.setEnabled(true);

        if (mutedMode.getActivityMode() != 0) {
            startActivityUpdates(googleApiClient, context, mutedMode);
        }

        if (googleApiClient.isConnected() && mutedMode.getSilentLocations().size() > 0) {
            List<Geofence> listOfGeofences = GeofenceUtils.buildGeofences(mutedMode);

            if (listOfGeofences.size() > 0) {
                LocationServices.GeofencingApi.addGeofences(googleApiClient, listOfGeofences, GeofenceUtils.getGeofencePendingIntent(context));
            }
        }
    }

    /**
     * True when the rule names no network. Otherwise the SSID reported by WifiManager has its
     * double quotes removed before an exact, case-sensitive comparison, so "Home" in quotes
     * matches a rule named Home.
     */
    public static boolean isConnectedToWifi(Context context, SilentItem mutedMode) {
        if (mutedMode.getWifiNetworkName() != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();

            return info != null
                    && info.getSSID() != null
                    && info.getSSID().replace("\"", "").equals(mutedMode.getWifiNetworkName());
        } else {
            return true;
        }
    }

    /**
     * Decides whether the rule's weekly window covers the current minute. All days enabled skips
     * the weekday check and no day enabled always gives false. Example: start 1320, end 420, only
     * Friday enabled, now Saturday at minute 120: 120 < 420 moves the calendar back to Friday,
     * Friday is enabled, and 120 < 420 makes the rule active.
     */
    public static boolean isActiveNow(SilentItem item) {
        boolean nextDayCondition = item.getEndTime() < item.getStartTime();

        // are we on the correct day?
        Calendar calendar = Calendar.getInstance();
        // Same unit as start and end times; seconds are dropped.
        int nowTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        boolean satisfiedSchedule = false;

        if (isEveryDay(item)) {
            satisfiedSchedule = true;
        } else if (isNoDay(item)) {
            satisfiedSchedule = false;
        } else {
            // Only an overnight window in its after-midnight part belongs to the day before, the
            // day it started on.
            if (nextDayCondition) {
                if (nowTime < item.getEndTime()) {
                    // is yesterday enabled?
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                }
            }

            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    satisfiedSchedule = item.isSundayEnabled();
                    break;
                case Calendar.MONDAY:
                    satisfiedSchedule = item.isMondayEnabled();
                    break;
                case Calendar.TUESDAY:
                    satisfiedSchedule = item.isTuesdayEnabled();
                    break;
                case Calendar.WEDNESDAY:
                    satisfiedSchedule = item.isWednesdayEnabled();
                    break;
                case Calendar.THURSDAY:
                    satisfiedSchedule = item.isThursdayEnabled();
                    break;
                case Calendar.FRIDAY:
                    satisfiedSchedule = item.isFridayEnabled();
                    break;
                case Calendar.SATURDAY:
                    satisfiedSchedule = item.isSaturdayEnabled();
                    break;
            }
        }

        if (!satisfiedSchedule) {
            return false;
        }

        // normal condition (e.g. 9 - 12)
        if (item.getEndTime() == item.getStartTime()) {
            // start equals end: active for the whole scheduled day
            return true;
        } else if ((!nextDayCondition && nowTime >= item.getStartTime() && nowTime < item.getEndTime())
                || (nextDayCondition && (nowTime >= item.getStartTime() || nowTime < item.getEndTime()))) {
            // Same-day windows include the start and exclude the end. Overnight windows run from
            // the start to midnight and from midnight to the end, so 1320 to 420 is active at 1410
            // and 419 but not at 420.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears enabled, then stops activity updates when the activity mode is positive and removes
     * the first location's geofence.
     */
    public static void deactivate(GoogleApiClient googleApiClient, Context context, SilentItem mutedMode) {
        mutedMode.setEnabled(false);

        if (mutedMode.getActivityMode() > 0) {
            stopActivityUpdates(googleApiClient, context, mutedMode);
        }

        if (mutedMode.getSilentLocations().size() > 0) {
            // By request id, as in stopMonitoring: every rule's geofence shares one PendingIntent.
            LocationServices.GeofencingApi.removeGeofences(googleApiClient, Arrays.asList(mutedMode.getSilentLocations().get(0).getId() + ""));
        }
    }

    /**
     * True when the rule names no device; otherwise the answer comes from stored
     * BluetoothDeviceConnection rows with that exact name, not from the Bluetooth adapter.
     */
    public static boolean isBluetoothConnected(Context context, SilentItem mutedMode) {
        if (mutedMode.getBluetoothName() != null) {
            Dao<BluetoothDeviceConnection> bluetoothDeviceConnectionDao =
                    new Dao<BluetoothDeviceConnection>(context, BluetoothDeviceConnection.class);

            return bluetoothDeviceConnectionDao.select("name = ?",
                    new Object[]{mutedMode.getBluetoothName()}).count(new Object[0]) > 0;
        } else {
            return true;
        }
    }

    /**
     * Together with isNoDay this lets isActiveNow skip the weekday lookup.
     */
    public static boolean isEveryDay(SilentItem item) {
        return item.isMondayEnabled() &&
                item.isTuesdayEnabled() &&
                item.isWednesdayEnabled() &&
                item.isThursdayEnabled() &&
                item.isFridayEnabled() &&
                item.isSaturdayEnabled() &&
                item.isSundayEnabled();
    }

    /**
     * Asks for activity results about once a minute; stopActivityUpdates builds its pending intent
     * from the same context and rule id.
     */
    public static void startActivityUpdates(GoogleApiClient googleApiClient, Context context, SilentItem mutedMode) {
        ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(googleApiClient, TimeUnit.MINUTES.toMillis(1), ActivityRecognitionIntents.getPendingIntent(context, mutedMode.getId()));
    }

    /**
     * True without an activity mode; otherwise true when a stored ActivityMode row has the same
     * activity value.
     */
    public static boolean matchesActivity(Context context, SilentItem mutedMode) {
        if (mutedMode.getActivityMode() != 0) {
            Dao<ActivityMode> activityModeDao = new Dao<ActivityMode>(context, ActivityMode.class);

            return activityModeDao.select("mActivity == ?", new Object[]{mutedMode.getActivityMode()}).count(new Object[0]) > 0;
        } else {
            return true;
        }
    }

    public static boolean isNoDay(SilentItem item) {
        return !(item.isMondayEnabled() ||
                item.isTuesdayEnabled() ||
                item.isWednesdayEnabled() ||
                item.isThursdayEnabled() ||
                item.isFridayEnabled() ||
                item.isSaturdayEnabled() ||
                item.isSundayEnabled());
    }

    /**
     * Example: 545 minutes gives hours 9 and minutes 5.
     */
    public static String formatStartTime(SilentItem item) {
        return ItemLabels.formatTime((int) (item.getStartTime() / 60),
                (int) (item.getStartTime() % 60));
    }

    public static void stopActivityUpdates(GoogleApiClient googleApiClient, Context context, SilentItem mutedMode) {
        ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(googleApiClient,
                ActivityRecognitionIntents.getPendingIntent(context, mutedMode.getId()));
    }

    /**
     * Acts only when the item is not yet active and returns whether it changed the ringer. Silent
     * maps to silent, -1 to vibrate, and any other value switches to normal ringing and sets the
     * ring stream volume to that value, so 5 gives ring volume 5. The active flag is set in memory
     * only; nothing here saves it.
     */
    public static boolean applySilentMode(Context context, SilentItem item) {
        if (!item.isActive()) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (item.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if (item.getRingerMode() == -1) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, item.getRingerMode(), AudioManager.FLAG_ALLOW_RINGER_MODES);
            }
            item.setActive(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The result is the next boundary after now, which may be a start or an end.
     * With 22:00-07:00 at 10:00, 07:00 today has passed, so the result is 22:00 today. When start
     * equals end, the loop lands on that time tomorrow.
     */
    public static Calendar getNextBoundaryTime(SilentItem item) {
        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        boolean nextDayCondition = item.getEndTime() < item.getStartTime();

        boolean nextTimeSetToStart = true;
        // A same-day window starts its search at today's start time; an overnight window starts at
        // today's end time.
        if (!nextDayCondition) {
            calendar.set(Calendar.HOUR_OF_DAY, (int) (item.getStartTime() / 60));
            calendar.set(Calendar.MINUTE, (int) (item.getStartTime() % 60));
        } else {
            nextTimeSetToStart = false;
            calendar.set(Calendar.HOUR_OF_DAY, (int) (item.getEndTime() / 60));
            calendar.set(Calendar.MINUTE, (int) (item.getEndTime() % 60));
        }

        // Each pass moves to the next boundary in start, end order, adding a day when that step
        // crosses midnight, until the time is not before now. Example for start 540, end 720 at
        // 13:00: 09:00 has passed, 12:00 has passed, so 09:00 tomorrow is returned.
        while (calendar.before(now)) {
            if (nextTimeSetToStart) {
                // move on to the end time
                calendar.set(Calendar.HOUR_OF_DAY, (int) (item.getEndTime() / 60));
                calendar.set(Calendar.MINUTE, (int) (item.getEndTime() % 60));
                nextTimeSetToStart = false;

                if (nextDayCondition) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                } // otherwise stay on this day
            } else {
                // move on to the start time
                calendar.set(Calendar.HOUR_OF_DAY, (int) (item.getStartTime() / 60));
                calendar.set(Calendar.MINUTE, (int) (item.getStartTime() % 60));

                if (!nextDayCondition) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                } // otherwise stay on this day
                nextTimeSetToStart = true;
            }
        }

        return calendar;
    }

    /**
     * Acts only when the item is active and returns whether it did. The ringer is changed only for
     * rules with resume on end; otherwise only the active flag is cleared.
     */
    public static boolean restoreRingerMode(Context context, SilentItem item) {
        if (item.isActive()) {

            if (item.isResumeOnEnd()) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                if (item.getRingerMode() > 0) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                } else {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
            }

            item.setActive(false);
            return true;
        } else {
            return false;
        }
    }
}
