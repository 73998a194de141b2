/*
 * Lets the user pick a single silent location on a map, by searching places or by moving the
 * camera, and writes the choice into the shared silent item when they leave. Centering the map
 * needs a map fragment, a connected location client, the location permission and a silent item in
 * the data store. Since these become ready in any order, centerMap is called from onConnected,
 * from MapReadyEvent and after the permission is granted, and the first call where all of them
 * hold does the work. Every camera move starts a reverse-geocode request through the sync queue,
 * and the callbacks, search watcher and helper tasks work on the package-visible fields.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.kit.model.IntentAnimation;
import me.nortavel.kit.util.KeyboardUtil;
import me.nortavel.ormsync.net.SyncQueue;

import nl.ralvario.automaticsilencephone.adapter.PlaceListAdapter;
import nl.ralvario.automaticsilencephone.event.MapReadyEvent;
import nl.ralvario.automaticsilencephone.model.GooglePlace;
import nl.ralvario.automaticsilencephone.model.SilentLocation;
import nl.ralvario.automaticsilencephone.search.PlaceSearchTask;
import nl.ralvario.automaticsilencephone.search.SearchTask;
import nl.ralvario.automaticsilencephone.util.PlacesUtils;
import nl.ralvario.smartvolumecontroller.R;

import roboguice.inject.InjectView;

public class LocationChooseActivity extends LocationClientBaseActivity implements AdapterView.OnItemClickListener, GoogleMap.OnCameraChangeListener {
    @InjectView(tag = "cvMapSearch")
    CardView mapSearchCard;
    @InjectView(tag = "txtvDownloadError")
    TextView downloadErrorText;
    @InjectView(R.id.actvSearch)
    AutoCompleteTextView searchField;
    @InjectView(R.id.flMapWrapper)
    FrameLayout mapWrapper;
    @InjectView(R.id.vwAreaSelection)
    View areaSelection;
    @InjectView(R.id.lvMapSearch)
    ListView searchResults;
    @InjectView(R.id.pbLoading)
    ProgressBar loadingBar;
    @InjectView(android.R.id.text2)
    TextView subtitleText;
    @InjectView(R.id.tbMain)
    private Toolbar toolbar;
    /**
     * The fields below have package visibility because helper classes in this package write them;
     * AddMapFragmentTask, for example, sets mapFragment.
     */
    List<SearchTask> searchTasks;
    SupportMapFragment mapFragment;
    PlaceListAdapter placesAdapter;
    String lastQuery;
    String selectedName;
    int selectedRadius;
    int cameraMoveCount;
    private SyncQueue syncManager;
    /**
     * Set once the map has been centered and its camera listener attached, so later centerMap
     * calls return at once.
     */
    private boolean mapInitialized;
    private TextWatcher searchWatcher;

    public LocationChooseActivity() {
        searchTasks = new ArrayList<>();
    }

    /**
     * Place details are fetched through the sync queue, and PlaceDetailsCallback is given the
     * chosen place; the slot after the callback is passed null.
     */
    private void savePlace(GooglePlace googlePlace) {
        PlacesUtils.fetchPlaceDetails(
            getOrmApplication(),
            syncManager,
            new PlaceDetailsCallback(this, googlePlace),
            null,
            googlePlace);
    }

    /**
     * Requires syncManager to exist, so initData creates the queue before calling this.
     */
    private void setupSearch() {
        searchTasks.add(new PlaceSearchTask(getOrmApplication(), syncManager));
        placesAdapter = new PlaceListAdapter();
        searchResults.setAdapter(placesAdapter);
        searchResults.setOnItemClickListener(this);
        searchWatcher = new SearchTextWatcher(this);
        searchField.addTextChangedListener(searchWatcher);
        searchField.setOnClickListener(new ShowResultsClickListener(this));
    }

    /**
     * Every condition must hold; if one fails the call does nothing and mapInitialized stays
     * false, so a later trigger can try again.
     */
    private void centerMap() {
        if ((mapFragment != null) && (!mapInitialized) && (mapFragment.getMap() != null) && (apiClient.isConnected())
                && (getApp().getDataStore().getSilentItem() != null)) {
            List<SilentLocation> locations = getApp().getDataStore().getSilentItem().getSilentLocations();
            // The first stored location wins: its coordinates and saved zoom restore the view that
            // was kept when the screen was last left.
            if (locations.size() > 0) {
                SilentLocation silentLocation = locations.get(0);
                mapFragment.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(silentLocation.getLat(), silentLocation.getLng()), silentLocation.getZoom()));
            } else {
                // Without a stored location the map starts at the last known device location
                Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                if (location != null) {
                    // The fallback uses a fixed zoom of 16 because a last known device location
                    // carries no zoom of its own.
                    mapFragment.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16.0F));
                }
            }
            mapFragment.getMap().setMyLocationEnabled(true);
            mapFragment.getMap().getUiSettings().setMyLocationButtonEnabled(false);
            // The camera listener is attached only after the first camera move above, so the
            // opening position does not rely on this listener being present.
            mapFragment.getMap().setOnCameraChangeListener(this);
            mapInitialized = true;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        centerMap();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Each non-null position shows the loading bar, increments cameraMoveCount and starts one
        // reverse-geocode request for the camera target; ProgressHideCallback is passed alongside
        // the result callback.
        if (cameraPosition != null) {
            loadingBar.setVisibility(View.VISIBLE);
            cameraMoveCount += 1;
            PlacesUtils.fetchReverseGeocode(
                getOrmApplication(),
                syncManager,
                new ReverseGeocodeCallback(this, cameraPosition),
                new ProgressHideCallback(this),
                cameraPosition.target);
        }
    }

    @Override
    protected void initData() {
        syncManager = new SyncQueue(getOrmApplication());
        setupSearch();
        // Request code 1 is the only code onRequestPermissionsResult checks, so both must change
        // together.
        if ((ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(
                this,
                new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                1);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.location_choose);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(getResources().getDimensionPixelSize(R.dimen.action_bar_elevation));
        actionBar.setHomeAsUpIndicator(R.drawable.ic_check);
        // The map fragment is added 300 ms after the views are set up rather than immediately.
        new Handler().postDelayed(new AddMapFragmentTask(this), 300L);
        // MapWidthSyncListener is registered on the search field's view tree, so it runs before
        // each draw of that tree.
        searchField.getViewTreeObserver().addOnPreDrawListener(new MapWidthSyncListener(this));
    }

    @Override
    public IntentAnimation getDefaultTransition() {
        return IntentAnimation.NONE;
    }

    @Override
    protected void onReady() {
    }

    @Override
    public void onBackPressed() {
        // selectedName being set is what marks a choice as made; without it the screen returns
        // RESULT_CANCELED and the silent item is left unchanged.
        if (selectedName != null) {
            SilentLocation silentLocation = new SilentLocation();
            silentLocation.setLocationName(selectedName);
            // The saved point is the camera's target and zoom at the moment of leaving, not the
            // search result's coordinates, so later panning is included.
            silentLocation.setLat((mapFragment.getMap().getCameraPosition().target.latitude));
            silentLocation.setLng((mapFragment.getMap().getCameraPosition().target.longitude));
            silentLocation.setZoom((mapFragment.getMap().getCameraPosition().zoom));
            silentLocation.setRadius(selectedRadius);
            // The list keeps at most the one location this screen writes: an existing first entry
            // is replaced, otherwise the new one is added.
            if (getApp().getDataStore().getSilentItem().getSilentLocations().size() > 0) {
                (getApp().getDataStore().getSilentItem().getSilentLocations()).set(0, silentLocation);
            } else {
                (getApp().getDataStore().getSilentItem().getSilentLocations()).add(silentLocation);
            }
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.location_choose, menu);
        return true;
    }

    /**
     * Posted through EventBus, so it is only delivered while the activity is registered between
     * onResume and onPause.
     */
    public void onEvent(MapReadyEvent centerMapEvent) {
        centerMap();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        savePlace(placesAdapter.getItemAt(position));
        mapSearchCard.setVisibility(View.GONE);
        // The text watcher is removed around setText, so it is not notified of this programmatic
        // change and is added back afterwards.
        searchField.removeTextChangedListener(searchWatcher);
        searchField.setText(((TextView) view.findViewById(android.R.id.text1)).getText());
        // Moves the cursor to the end of the inserted place name.
        searchField.setSelection(searchField.getText().length());
        KeyboardUtil.hideKeyboard(this, searchField);
        searchField.addTextChangedListener(searchWatcher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result;
        if (menuItem.getItemId() == R.id.mnAnyLocation) {
            if (getApp().getDataStore().getSilentItem() != null) {
                // Clearing the list means no location restriction, and the screen still reports
                // RESULT_OK so the caller picks up the change.
                getApp().getDataStore().getSilentItem().getSilentLocations().clear();
            }
            setResult(RESULT_OK);
            finish();
            result = true;
        } else if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(menuItem);
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Code 1 with an empty result array counts as a denial and closes the screen, because the
        // map can't be centered without the permission.
        if ((requestCode == 1) && (results.length > 0) && (results[0] == PackageManager.PERMISSION_GRANTED)) {
            centerMap();
        } else if (requestCode == 1) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
