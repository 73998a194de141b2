/*
 * Edits a single SilentItem held in the app's data store: form widgets are filled from it, and
 * each listener writes the user's changes straight back into that shared item. initViews wires the
 * widgets and builds the spinner lists, initData makes a new enabled item when the store holds
 * none, and onReady copies the item's values into the views. The Wi-Fi and Bluetooth spinners are
 * backed by name lists that are rebuilt in place and reselected when broadcasts arrive between
 * onResume and onPause. Leaving through back or the home button saves the item and reactivates it,
 * while the close menu entry drops it unsaved.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import io.codetail.widget.RevealCoordinatorLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.nortavel.kit.model.IntentAnimation;
import me.nortavel.kit.util.DimensionUtil;
import me.nortavel.ormprovider.access.Dao;

import nl.ralvario.automaticsilencephone.adapter.HeaderArrayAdapter;
import nl.ralvario.automaticsilencephone.adapter.WeekDaysAdapter;
import nl.ralvario.automaticsilencephone.event.BluetoothResetEvent;
import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.automaticsilencephone.receiver.TimedReceiver;
import nl.ralvario.automaticsilencephone.ui.animation.RevealAnimation;
import nl.ralvario.automaticsilencephone.ui.animation.RevealTransition;
import nl.ralvario.automaticsilencephone.ui.common.TitledTimePickerDialog;
import nl.ralvario.automaticsilencephone.util.ItemLabels;
import nl.ralvario.automaticsilencephone.util.SilentItemHelper;
import nl.ralvario.smartvolumecontroller.R;

import roboguice.inject.InjectView;

/**
 * One activity instance is the listener for clicks, long clicks, touches, spinner selections, the
 * switch and the seek bar, and each callback tells its source apart by comparing the view or
 * parent with the injected fields.
 */
public class SilentItemEditActivity extends LocationClientBaseActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener
{
    @InjectView(value = R.id.content)
    RevealCoordinatorLayout contentLayout;

    @InjectView(value = R.id.tbMain)
    Toolbar toolbar;

    @InjectView(value = R.id.flActionBar)
    FrameLayout actionBar;

    @InjectView(value = android.R.id.title)
    TextView titleText;

    @InjectView(value = R.id.llLocationChooseActionBar)
    LinearLayout locationChooseBar;

    @InjectView(value = R.id.svContent)
    ScrollView contentScroll;

    @InjectView(value = R.id.ic_delete)
    ImageView deleteIcon;

    @InjectView(value = R.id.imgvSound)
    ImageView soundIcon;

    @InjectView(value = R.id.swResumeOnEnd)
    Switch resumeOnEndSwitch;

    @InjectView(value = R.id.sbSound)
    SeekBar soundSeekBar;

    @InjectView(value = R.id.txtvSound)
    TextView soundText;

    @InjectView(value = R.id.txtvLocation)
    TextView locationText;

    @InjectView(value = R.id.imgvRemoveLocation)
    ImageView removeLocationIcon;

    @InjectView(value = R.id.vwLocationReveal)
    View locationRevealView;

    @InjectView(value = R.id.sprPower)
    Spinner powerSpinner;

    @InjectView(value = R.id.imgvActivity)
    ImageView activityIcon;

    @InjectView(value = R.id.sprActivity)
    Spinner activitySpinner;

    @InjectView(value = R.id.sprWifi)
    Spinner wifiSpinner;

    /**
     * Wraps the same wifiNames list object, so after that list is rebuilt or relabelled,
     * notifyDataSetChanged must be called for the spinner to show it.
     */
    ArrayAdapter<CharSequence> wifiAdapter;

    @InjectView(value = R.id.sprBluetooth)
    Spinner bluetoothSpinner;

    @InjectView(value = R.id.vwAccentColor)
    View accentColorView;

    @InjectView(value = R.id.llTimeWrapper)
    LinearLayout timeWrapper;

    @InjectView(value = R.id.txtvDays)
    TextView daysText;

    @InjectView(value = R.id.llStartTimeWrapper)
    LinearLayout startTimeWrapper;

    @InjectView(value = R.id.txtvStartTime)
    TextView startTimeText;

    @InjectView(value = R.id.llEndTimeWrapper)
    LinearLayout endTimeWrapper;

    @InjectView(value = R.id.txtvEndTime)
    TextView endTimeText;

    /**
     * Wraps bluetoothNames directly, so list edits need notifyDataSetChanged before the spinner
     * shows them.
     */
    HeaderArrayAdapter<CharSequence> bluetoothAdapter;

    /**
     * Holds "any Wi-Fi" at index 0, then configured network names, then a trailing "other" entry
     * whose label may carry a custom name in parentheses.
     */
    private ArrayList<CharSequence> wifiNames;

    /**
     * Same layout as wifiNames: "any Bluetooth" first, bonded device names, then the trailing
     * "other" entry.
     */
    private ArrayList<CharSequence> bluetoothNames;

    /**
     * Non-null once a location removal has started, which stops further taps on the remove icon
     * from starting another reveal.
     */
    RevealAnimation removeLocationReveal;

    /**
     * Non-null while the location chooser transition is showing; onResumeFragments hides it and
     * sets it back to null so a later tap can build a new one.
     */
    private RevealTransition locationChooser;

    /**
     * Latest touch on the location text, recorded in onTouch and handed to RevealTransition when
     * the chooser opens.
     */
    private MotionEvent lastTouchEvent;

    /**
     * Created and registered in onResume and unregistered and nulled in onPause, so the two
     * methods must stay paired.
     */
    private BroadcastReceiver wifiScanReceiver;

    private BroadcastReceiver bluetoothReceiver;

    /**
     * Creates a fresh enabled item when none is being edited; otherwise hides the accent view and
     * switches to the edit title.
     */
    @Override
    protected void initData()
    {
        // The edit title set below only stays if this runs after initViews, because initViews sets
        // the add-item title.
        if(getApp().getDataStore().getSilentItem() == null)
        {
            getApp().getDataStore().setSilentItem(new SilentItem());
            getApp().getDataStore().getSilentItem().setEnabled(true);
        }
        else
        {
            accentColorView.setVisibility(View.GONE);
            titleText.setText(R.string.edit_item_title);
        }
    }

    /**
     * Sets the layout and toolbar, attaches this activity as listener to every input, and builds
     * the four spinner adapters before onReady selects values from the item.
     */
    @Override
    protected void initViews()
    {
        super.initViews();
        setContentView(R.layout.silent_item_edit);
        setSupportActionBar(toolbar);
        ActionBar supportBar = getSupportActionBar();
        supportBar.setDisplayHomeAsUpEnabled(true);
        supportBar.setElevation(getResources().getDimensionPixelSize(R.dimen.action_bar_elevation));
        // The up button shows a check mark because it leads to onBackPressed, which saves the
        // item.
        supportBar.setHomeAsUpIndicator(R.drawable.ic_check);
        titleText.setText(R.string.add_item_title);
        locationChooseBar.setVisibility(View.GONE);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // One step more than the ring stream's maximum, because progress 0 is vibrate and 1 is
        // silent; with a stream maximum of 7 the bar runs 0 to 8 and volume levels 1 to 7 sit at
        // progress 2 to 8.
        soundSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) + 1);
        soundSeekBar.setOnSeekBarChangeListener(this);
        resumeOnEndSwitch.setOnCheckedChangeListener(this);
        locationText.setOnClickListener(this);
        locationText.setOnTouchListener(this);
        removeLocationIcon.setOnClickListener(this);
        timeWrapper.setOnClickListener(this);
        startTimeWrapper.setOnClickListener(this);
        endTimeWrapper.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        deleteIcon.setOnLongClickListener(this);

        ArrayAdapter<CharSequence> adapter = HeaderArrayAdapter.createWithHeader(this, R.string.lbl_charging_state, R.array.power_states, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        powerSpinner.setAdapter(adapter);
        powerSpinner.setOnItemSelectedListener(this);

        ArrayAdapter<CharSequence> activityAdapter = HeaderArrayAdapter.createWithHeader(this, R.string.lbl_activity, R.array.activities, android.R.layout.simple_spinner_item);
        activityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activitySpinner.setAdapter(activityAdapter);
        activitySpinner.setOnItemSelectedListener(this);
        wifiNames = new ArrayList<>();
        // The name list is filled before the adapter wraps it, so the spinner starts with the
        // entries already present.
        loadWifiNetworks();
        wifiAdapter = new HeaderArrayAdapter<>(this, R.string.lbl_wifi, android.R.layout.simple_spinner_item, wifiNames);
        wifiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        wifiSpinner.setAdapter(wifiAdapter);
        wifiSpinner.setOnItemSelectedListener(this);
        wifiSpinner.setOnTouchListener(this);

        bluetoothNames = new ArrayList<>();
        loadBluetoothDevices();
        bluetoothAdapter = new HeaderArrayAdapter<>(this, R.string.lbl_bluetooth, android.R.layout.simple_spinner_item, bluetoothNames);
        bluetoothAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bluetoothSpinner.setAdapter(bluetoothAdapter);
        bluetoothSpinner.setOnItemSelectedListener(this);
        bluetoothSpinner.setOnTouchListener(this);
    }

    /**
     * Selects the stored Bluetooth name in the spinner, or position 0 ("any") when the item has
     * none.
     */
    private void selectBluetooth(SilentItem item)
    {
        if (item.getBluetoothName() != null)
        {
            boolean bluetoothFound = false;
            // Linear search by equals over the adapter's entries; the first match wins if a name
            // appears twice.
            for (int a = 0; a < bluetoothSpinner.getAdapter().getCount(); a++)
            {
                if (item.getBluetoothName().equals(bluetoothSpinner.getAdapter().getItem(a)))
                {
                    bluetoothSpinner.setSelection(a);
                    bluetoothFound = true;
                    break;
                }
            }
            // A name not in the list is shown in the trailing "other" entry
            if (!bluetoothFound)
            {
                // The trailing entry's index is taken from the adapter's count; it is relabelled
                // "other (name)", which also stops onItemSelected from reopening the name dialog
                // when this entry is selected.
                bluetoothNames.set(bluetoothAdapter.getCount() - 1, getResources().getString(R.string.other_with_parenthesis, item.getBluetoothName()));
                bluetoothAdapter.notifyDataSetChanged();
                bluetoothSpinner.setSelection(bluetoothSpinner.getCount() - 1);
            }
            else
            {
                // A name found in the list clears any earlier custom label from the trailing
                // entry.
                bluetoothNames.set(bluetoothAdapter.getCount() - 1, getResources().getString(R.string.other_with_dots));
                bluetoothAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            bluetoothSpinner.setSelection(0);
        }
    }

    /**
     * Selects the stored network name in the spinner, or position 0 ("any") when the item has
     * none, mirroring selectBluetooth.
     */
    private void selectWifi(SilentItem item)
    {
        if (item.getWifiNetworkName() != null)
        {
            boolean wifiFound = false;
            for (int a = 0; a < wifiSpinner.getAdapter().getCount(); a++)
            {
                if (item.getWifiNetworkName().equals(wifiSpinner.getAdapter().getItem(a)))
                {
                    wifiSpinner.setSelection(a);
                    wifiFound = true;
                    break;
                }
            }
            // A name not in the list is shown in the trailing "other" entry
            if (!wifiFound)
            {
                // Relabelled "other (name)" and selected; onItemSelected only opens the name
                // dialog while the trailing label is still the plain "other" text, so this
                // selection keeps the custom name.
                wifiNames.set(wifiAdapter.getCount() - 1, getResources().getString(R.string.other_with_parenthesis, item.getWifiNetworkName()));
                wifiAdapter.notifyDataSetChanged();
                wifiSpinner.setSelection(wifiSpinner.getCount() - 1);
            }
            else
            {
                wifiNames.set(wifiAdapter.getCount() - 1, getResources().getString(R.string.other_with_dots));
                wifiAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            wifiSpinner.setSelection(0);
        }
    }

    /**
     * Rebuilds wifiNames in place from the Wi-Fi manager's configured networks, keeping "any"
     * first and "other" last; with no configured networks the list holds just those two entries.
     */
    final void loadWifiNetworks()
    {
        // getConfiguredNetworks can return null, which the check below handles by adding no
        // network names.
        List<WifiConfiguration> list = ((WifiManager) getSystemService(WIFI_SERVICE)).getConfiguredNetworks();
        wifiNames.clear();
        wifiNames.add(getResources().getString(R.string.lbl_any_wifi));
        if (list != null)
        {
            for (WifiConfiguration i : list)
            {
                if (i != null && i.SSID != null)
                {
                    // Configured SSIDs are stored with surrounding double quotes, which are
                    // removed so the names match what the user typed or saved.
                    wifiNames.add(i.SSID.replace("\"", ""));
                }
            }
        }

        wifiNames.add(getResources().getString(R.string.other_with_dots));
    }

    /**
     * Rebuilds bluetoothNames in place from the bonded devices; on a device without a Bluetooth
     * adapter only "any" and "other" are added.
     */
    final void loadBluetoothDevices()
    {
        Set<BluetoothDevice> pairedDevices = null;
        if (BluetoothAdapter.getDefaultAdapter() != null)
        {
            pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        }
        bluetoothNames.clear();
        bluetoothNames.add(getResources().getString(R.string.lbl_any_bluetooth));
        if (pairedDevices != null)
        {
            for (BluetoothDevice device : pairedDevices)
            {
                // Devices whose name is null are skipped, so such a device cannot be chosen from
                // the list.
                if (device.getName() != null)
                {
                    bluetoothNames.add(device.getName());
                }
            }
        }
        bluetoothNames.add(getResources().getString(R.string.other_with_dots));
    }

    @Override
    public IntentAnimation getDefaultTransition()
    {
        // Uses the default animation only on API levels below 21 when no item is being edited;
        // every other case fades in.
        return Build.VERSION.SDK_INT < 21 && getApp().getDataStore().getSilentItem() == null ? IntentAnimation.DEFAULT : IntentAnimation.FADE_IN_FAST;
    }

    /**
     * Copies the item's stored values into the views; setting the seek bar and spinners here fires
     * their listeners, which write the same values back into the item.
     */
    @Override
    protected void onReady()
    {
        SilentItem item = getApp().getDataStore().getSilentItem();
        // Ringer mode is stored as progress minus one, so mode -1 (vibrate) becomes progress 0 and
        // mode 2 becomes progress 3.
        soundSeekBar.setProgress(item.getRingerMode() + 1);
        resumeOnEndSwitch.setChecked(item.isResumeOnEnd());
        if (item.getSilentLocations().size() > 0)
        {
            locationText.setText(item.getSilentLocations().get(0).getLocationName());
            removeLocationIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            locationText.setText(R.string.location);
            removeLocationIcon.setVisibility(View.GONE);
        }
        // Power spinner positions map directly to modes 0, 1 and 2, matching onItemSelected.
        powerSpinner.setSelection(item.getPowerSourceMode());
        activitySpinner.setSelection(item.getActivityMode());
        // Lists are refreshed only when Wi-Fi is reported enabled; otherwise the lists from
        // initViews are kept and the stored name is still selected, falling into the "other" entry
        // if absent.
        if (SilentItemHelper.isWifiEnabled(this))
        {
            loadWifiNetworks();
            wifiAdapter.notifyDataSetChanged();
        }
        selectWifi(item);
        if (SilentItemHelper.isBluetoothEnabled())
        {
            loadBluetoothDevices();
            bluetoothAdapter.notifyDataSetChanged();
        }
        selectBluetooth(item);
        daysText.setText(ItemLabels.getDaysLabel(getApplicationContext(), item));
        startTimeText.setText(SilentItemHelper.formatStartTime(item));
        endTimeText.setText(SilentItemHelper.describeTimeRange(getResources(), item));
    }

    /**
     * Request code 1 is handled here: any result other than RESULT_OK offers a snackbar with a
     * retry action; the result is then passed to the base class in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1)
        {
            if (resultCode != Activity.RESULT_OK)
            {
                Snackbar.make(contentLayout, R.string.error_choose_location, Snackbar.LENGTH_LONG)
                        .setAction(R.string.retry, new PickLocationClickListener(this)).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When the item has no condition at all it asks whether to delete it and leaves the activity
     * open; otherwise it saves, reactivates and closes.
     */
    @Override
    public void onBackPressed()
    {
        final SilentItem item = getApp().getDataStore().getSilentItem();
        final Context context = getApplicationContext();

        // Equal start and end times count as no time condition, so start 0 and end 0 with nothing
        // else set opens the delete prompt.
        if (item.getSilentLocations().size() <= 0
                && item.getPowerSourceMode() == 0
                && item.getStartTime() == item.getEndTime()
                && item.getWifiNetworkName() == null
                && item.getActivityMode() == 0
                && item.getBluetoothName() == null)
        {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.no_conditions_title)
                    .setMessage(R.string.no_conditions_message)
                    .setPositiveButton(R.string.delete, new EditDeleteConfirmListener(this, item, context))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
        else
        {
            // An id of zero or less marks an item that has not been saved yet, so there is no
            // running monitoring to stop.
            boolean isNew = item.getId() <= 0;
            if (!isNew)
            {
                SilentItemHelper.stopMonitoring(apiClient, getApplicationContext(), item);
            }
            item.setActive(false);
            // Includes the item's location list in the save so the chosen locations are stored
            // with it.
            Dao<SilentItem> dao = new Dao<>(context, SilentItem.class).include("mSilentLocations");
            dao.save(item);

            if (item.isEnabled())
            {
                SilentItemHelper.activate(apiClient, this, item);

                // Only items with a non-zero start or end time get the broadcast; start 0 and end
                // 0 schedule nothing.
                if(item.getStartTime() > 0 || item.getEndTime() > 0)
                {
                    // Fire the timed receiver for this item right away
                    Intent scheduleIntent = new Intent(getApplicationContext(), TimedReceiver.class);
                    // Both the action and the request code come from the item id, so each item
                    // gets its own PendingIntent instead of replacing another item's.
                    scheduleIntent.setAction(String.valueOf(item.getId()));
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) item.getId(), scheduleIntent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // RTC_WAKEUP at the current time makes the alarm due at once, even with the
                    // device asleep.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
                }
                // Silent mode is applied now only when every condition of the item already holds.
                // The entity is updated after the ringer is changed, so its active flag is stored.
                if (!item.isActive() && SilentItemHelper.isConnectedToWifi(getApplicationContext(), item)
                        && SilentItemHelper.isBluetoothConnected(getApplicationContext(), item)
                        && SilentItemHelper.isLocationSatisfied(item)
                        && SilentItemHelper.matchesPowerSource(getApplicationContext(), item)
                        && SilentItemHelper.matchesActivity(getApplicationContext(), item)
                        && SilentItemHelper.isActiveNow(item))
                {
                    SilentItemHelper.applySilentMode(getApplicationContext(), item);
                    dao.updateEntity(item);
                }
                else if (item.getBluetoothName() != null && SilentItemHelper.isBluetoothEnabled())
                {
                    // Posted sticky, so a subscriber registering later still receives this event.
                    EventBus.getDefault().postSticky(new BluetoothResetEvent());
                }
            }
            // Reached only on the saving path; the no-conditions path keeps the activity open
            // until the dialog is answered.
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (buttonView == resumeOnEndSwitch)
        {
            // Written straight into the shared item; it is only saved when the user leaves through
            // onBackPressed.
            getApp().getDataStore().getSilentItem().setResumeOnEnd(isChecked);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == locationText)
        {
            showLocationChooser();
        }
        else if (v == removeLocationIcon)
        {
            // Locations are cleared before the reveal starts, so the item no longer has a location
            // even while the animation runs.
            if (removeLocationReveal == null)
            {
                getApp().getDataStore().getSilentItem().getSilentLocations().clear();
                removeLocationReveal = new RevealAnimation(locationRevealView, removeLocationIcon, locationText, getResources().getInteger(R.integer.animation_location_reveal), new ClearEditorRunnable(this));
                removeLocationReveal.startReveal();
            }
        }
        else if (v == timeWrapper)
        {
            // Uses the toolbar's themed context so the dialog picks up that theme; the adapter
            // edits the item's days directly and the done button reloads the views.
            new AlertDialog.Builder(getSupportActionBar().getThemedContext())
                    .setTitle(R.string.lbl_days)
                    .setAdapter(new WeekDaysAdapter(getApp().getDataStore().getSilentItem()), null)
                    .setPositiveButton(R.string.abc_action_mode_done, new ReloadClickListener(this))
                    .create()
                    .show();
        }
        else if (v == startTimeWrapper)
        {
            // Times are stored as minutes since midnight: a start time of 510 opens the picker at
            // 8 (510 / 60) and 30 (510 % 60) in 24-hour mode.
            TitledTimePickerDialog dialog = new TitledTimePickerDialog(this,
                    new StartTimeSetListener(this),
                    (int) (getApp().getDataStore().getSilentItem().getStartTime() / 60),
                    (int) (getApp().getDataStore().getSilentItem().getStartTime() % 60), true);
            dialog.setTitle(R.string.time_picker_start_time_title);
            dialog.show();
        }
        else if (v == endTimeWrapper)
        {
            TitledTimePickerDialog dialog = new TitledTimePickerDialog(this,
                    new EndTimeSetListener(this),
                    (int) (getApp().getDataStore().getSilentItem().getEndTime() / 60),
                    (int) (getApp().getDataStore().getSilentItem().getEndTime() % 60), true);
            dialog.setTitle(R.string.time_picker_end_time_title);
            dialog.show();
        }
        else if (v == deleteIcon)
        {
            // Nothing is deleted until the positive button of the confirmation dialog is pressed.
            final SilentItem item = getApp().getDataStore().getSilentItem();
            new AlertDialog.Builder(this).setTitle(R.string.delete_silent_item_dialog_title)
                    .setMessage(R.string.delete_silent_item_dialog_message)
                    .setPositiveButton(R.string.yes, new DeleteClickListener(this, item)).setNegativeButton(R.string.cancel, null).create().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.silent_item_edit, menu);
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Selection callbacks can arrive after the close menu entry sets the item to null, and
        // nothing is written then.
        if (getApp().getDataStore().getSilentItem() != null)
        {
            if (parent == powerSpinner)
            {
                // Positions 0 and 1 store the same mode; any other position stores 2.
                switch (position)
                {
                    case 0:
                        getApp().getDataStore().getSilentItem().setPowerSourceMode(0);
                        break;
                    case 1:
                        getApp().getDataStore().getSilentItem().setPowerSourceMode(1);
                        break;
                    default:
                        getApp().getDataStore().getSilentItem().setPowerSourceMode(2);
                        break;
                }
            }
            else if (parent == activitySpinner)
            {
                // Any activity other than "none" needs fine location permission; the request uses
                // code 2, which onRequestPermissionsResult checks, and the mode is stored at once
                // and reset there if the permission is denied.
                if (position > 0 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                }
                switch (position)
                {
                    case 1:
                        getApp().getDataStore().getSilentItem().setActivityMode(1);
                        activityIcon.setImageResource(R.drawable.ic_car);
                        break;
                    case 2:
                        getApp().getDataStore().getSilentItem().setActivityMode(2);
                        activityIcon.setImageResource(R.drawable.ic_bike);
                        break;
                    case 3:
                        getApp().getDataStore().getSilentItem().setActivityMode(3);
                        activityIcon.setImageResource(R.drawable.ic_walk);
                        break;
                    // Position 0 and any unexpected position store mode 0 and fall back to the car
                    // icon.
                    default:
                        getApp().getDataStore().getSilentItem().setActivityMode(0);
                        activityIcon.setImageResource(R.drawable.ic_car);
                        break;
                }
            }
            else if (parent == wifiSpinner)
            {
                // "Any network" clears the name and restores the plain trailing label, dropping a
                // custom name shown there.
                if (position == 0)
                {
                    getApp().getDataStore().getSilentItem().setWifiNetworkName(null);
                    wifiNames.set(wifiAdapter.getCount() - 1, getResources().getString(R.string.other_with_dots));
                    wifiAdapter.notifyDataSetChanged();
                }
                else
                {
                    if (position == parent.getCount() - 1)
                    {
                        // The trailing entry asks for a network name that isn't in the list
                        if (wifiAdapter.getItem(position).equals(getResources().getString(R.string.other_with_dots)))
                        {
                            // The layout's root is used directly as the EditText the listeners
                            // read from.
                            View v = LayoutInflater.from(this).inflate(R.layout.other_dialog_view, null);
                            EditText editText = (EditText) v;
                            new AlertDialog.Builder(this).setTitle(R.string.other_with_dots)
                                    .setMessage(R.string.other_dialog_message_wifi)
                                    .setPositiveButton(R.string.ok, new SaveNameOnClickListener(this, editText))
                                    .setNegativeButton(R.string.cancel, new ResetOnClickListener(this, editText))
                                    .setOnCancelListener(new ResetOnCancelListener(this, editText))
                                    .setView(v).create()
                                    .show();

                            ((ViewGroup.MarginLayoutParams) editText.getLayoutParams()).leftMargin = DimensionUtil.dpToPx(20, getResources());
                            ((ViewGroup.MarginLayoutParams) editText.getLayoutParams()).rightMargin = DimensionUtil.dpToPx(20, getResources());
                            ((ViewGroup.MarginLayoutParams) editText.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.margin_big);
                            // Posted so it runs after the dialog's view is laid out.
                            editText.post(new ShowKeyboardRunnable(this, editText));
                        }
                    }
                    else
                    {
                        // A listed name is stored as is, and the trailing entry goes back to the
                        // plain "other" label.
                        getApp().getDataStore().getSilentItem().setWifiNetworkName((String) parent.getItemAtPosition(position));
                        wifiNames.set(wifiAdapter.getCount() - 1, getResources().getString(R.string.other_with_dots));
                        wifiAdapter.notifyDataSetChanged();
                    }
                }
            }
            else if (parent == bluetoothSpinner)
            {
                // "Any device" clears the stored name and restores the plain trailing label.
                if (position == 0)
                {
                    getApp().getDataStore().getSilentItem().setBluetoothName(null);
                    bluetoothNames.set(bluetoothAdapter.getCount() - 1, getResources().getString(R.string.other_with_dots));
                    bluetoothAdapter.notifyDataSetChanged();
                }
                else
                {
                    // The trailing entry opens the name dialog only while it shows the plain
                    // "other" text; when it shows "other (name)" the stored custom name is left as
                    // it is.
                    if (position == parent.getCount() - 1)
                    {
                        // The trailing entry asks for a device name that isn't in the list
                        if (bluetoothAdapter.getItem(position).equals(getResources().getString(R.string.other_with_dots)))
                        {
                            View v = LayoutInflater.from(this).inflate(R.layout.other_dialog_view, null);
                            EditText editText = (EditText) v;
                            new AlertDialog.Builder(this).setTitle(R.string.other_with_dots)
                                    .setMessage(R.string.other_dialog_message_bluetooth)
                                    .setPositiveButton(R.string.ok, new SaveNameClickListener(this, editText))
                                    .setNegativeButton(R.string.cancel, new ClickSpinnerResetListener(this, editText))
                                    .setOnCancelListener(new CancelSpinnerResetListener(this, editText))
                                    .setView(v).create()
                                    .show();

                            ((ViewGroup.MarginLayoutParams) editText.getLayoutParams()).leftMargin = DimensionUtil.dpToPx(20, getResources());
                            ((ViewGroup.MarginLayoutParams) editText.getLayoutParams()).rightMargin = DimensionUtil.dpToPx(20, getResources());
                            ((ViewGroup.MarginLayoutParams) editText.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.margin_big);
                            editText.post(new FocusKeyboardRunnable(this, editText));
                        }
                    }
                    else
                    {
                        // A bonded device name is stored as is, and the trailing entry goes back
                        // to the plain "other" label.
                        getApp().getDataStore().getSilentItem().setBluetoothName((String) parent.getItemAtPosition(position));
                        bluetoothNames.set(bluetoothAdapter.getCount() - 1, getResources().getString(R.string.other_with_dots));
                        bluetoothAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Consumes only a long press on the delete icon, showing its label as a toast; other views
     * return false so their normal handling continues.
     */
    @Override
    public boolean onLongClick(View v)
    {
        boolean res = false;
        if (v == deleteIcon)
        {
            Toast.makeText(getApplicationContext(), R.string.menu_delete, Toast.LENGTH_SHORT).show();
            res = true;
        }
        return res;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean res = true;
        if (item.getItemId() == android.R.id.home)
        {
            // The home button goes through the same save path as back.
            onBackPressed();
        }
        else if (item.getItemId() == R.id.mnClose)
        {
            // Closes without saving; clearing the shared item afterwards makes onItemSelected
            // ignore any late selection callbacks.
            finish();
            getApp().getDataStore().setSilentItem(null);
        }
        else
        {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Receivers registered in onResume are removed here; unregistering one that is not
        // registered throws, so onResume must always run first.
        unregisterReceiver(wifiScanReceiver);
        wifiScanReceiver = null;
        unregisterReceiver(bluetoothReceiver);
        bluetoothReceiver = null;
    }

    /**
     * Updates the icon and labels for the chosen position and stores progress minus one as the
     * ringer mode.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (seekBar == soundSeekBar)
        {
            // Progress 0 is vibrate, 1 is silent, higher values are volume levels
            if (progress == 0)
            {
                soundIcon.setImageResource(R.drawable.ic_phone_vibrate);
                soundText.setText(R.string.vibrate);
                // For vibrate and silent the switch offers to turn the volume back on afterwards;
                // for a volume level it offers vibrate afterwards.
                resumeOnEndSwitch.setText(R.string.lbl_turn_on_volume_after);
            }
            else if (progress == 1)
            {
                soundIcon.setImageResource(R.drawable.ic_phone_silence);
                soundText.setText(R.string.silent);
                resumeOnEndSwitch.setText(R.string.lbl_turn_on_volume_after);
            }
            else
            {
                soundIcon.setImageResource(R.drawable.ic_phone_on);
                // Shows progress minus one, so progress 5 reads as volume level 4, matching the
                // ringer mode stored below.
                soundText.setText(getResources().getString(R.string.volume_level, progress - 1));
                resumeOnEndSwitch.setText(R.string.lbl_vibrate_after);
            }
            // Stores -1 for vibrate, 0 for silent and the volume level otherwise; onReady adds one
            // back when restoring the bar.
            getApp().getDataStore().getSilentItem().setRingerMode(progress - 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only a denial of request code 2 resets the activity choice; an empty result array leaves
        // the selection and stored mode unchanged.
        if (2 == requestCode && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
        {
            activitySpinner.setSelection(0);
            getApp().getDataStore().getSilentItem().setActivityMode(0);
            activityIcon.setImageResource(R.drawable.ic_car);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // On each scan-results broadcast the configured networks, not the scan results, are
        // reloaded and the stored name is selected again.
        wifiScanReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if(SilentItemHelper.isWifiEnabled(context))
                {
                    loadWifiNetworks();
                    wifiAdapter.notifyDataSetChanged();
                    selectWifi(getApp().getDataStore().getSilentItem());
                }
            }
        };
        registerReceiver(wifiScanReceiver, filter);
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // Listens only for ACL connections; each one reloads the bonded device list and reselects
        // the stored name.
        bluetoothReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if(SilentItemHelper.isBluetoothEnabled())
                {
                    loadBluetoothDevices();
                    bluetoothAdapter.notifyDataSetChanged();
                    selectBluetooth(getApp().getDataStore().getSilentItem());
                }
            }
        };
        registerReceiver(bluetoothReceiver, bluetoothFilter);
    }

    /**
     * Hides the location chooser when the activity comes back and clears the field so
     * showLocationChooser can build a new transition.
     */
    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();
        if (locationChooser != null)
        {
            locationChooser.hide();
            locationChooser = null;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    /**
     * Records the location text's touch and shows tips for the Wi-Fi and Bluetooth spinners; it
     * always returns false so clicks and spinner popups still happen.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (locationText == v)
        {
            this.lastTouchEvent = event;
        }
        else if (v == wifiSpinner)
        {
            if (!SilentItemHelper.isWifiEnabled(this))
            {
                // A count of 2 or less means only "any" and "other" are present, so the tip
                // appears only when radio is off and no names are listed.
                if (wifiSpinner.getCount() <= 2)
                {
                    Snackbar.make(contentLayout, R.string.tip_turn_on_wifi, Snackbar.LENGTH_LONG).setAction(R.string.turn_on_wifi, new WifiSettingsClickListener(this)).show();
                }
            }
        }
        else if (v == bluetoothSpinner)
        {
            if (!SilentItemHelper.isBluetoothEnabled())
            {
                if (bluetoothSpinner.getAdapter().getCount() <= 2)
                {
                    Snackbar.make(contentLayout, R.string.tip_turn_on_bluetooth, Snackbar.LENGTH_LONG)
                            .setAction(R.string.turn_on_bluetooth, new BluetoothSettingsClickListener(this)).show();
                }
            }
        }
        return false;
    }

    /**
     * Builds and shows the reveal transition once; further calls do nothing until
     * onResumeFragments clears the field.
     */
    final void showLocationChooser()
    {
        if (this.locationChooser == null)
        {
            // Uses lastTouchEvent from onTouch, which runs before the click, so the transition
            // gets the touch that led to this click.
            this.locationChooser = new RevealTransition(this.toolbar, this.actionBar, this.contentScroll, this.locationText, this.titleText, this.locationChooseBar, this.lastTouchEvent,
                    getResources().getInteger(R.integer.transition_location_choose), new OpenLocationChooserRunnable(this));
            this.locationChooser.show();
        }
    }
}
