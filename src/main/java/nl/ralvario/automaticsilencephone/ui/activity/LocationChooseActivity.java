package nl.ralvario.automaticsilencephone.ui.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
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

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.kit.model.IntentAnimation;
import me.nortavel.kit.util.ViewUtil;
import me.nortavel.ormsync.net.SyncQueue;

import nl.ralvario.automaticsilencephone.adapter.PlaceListAdapter;
import nl.ralvario.automaticsilencephone.event.CenterMapEvent;
import nl.ralvario.automaticsilencephone.model.GooglePlace;
import nl.ralvario.automaticsilencephone.model.SilentLocation;
import nl.ralvario.automaticsilencephone.search.PlaceSearchTask;
import nl.ralvario.automaticsilencephone.search.SearchTask;
import nl.ralvario.automaticsilencephone.util.PlacesUtils;
import nl.ralvario.smartvolumecontroller.R;

import roboguice.inject.InjectView;

public class LocationChooseActivity extends LocationClientBaseActivity implements AdapterView.OnItemClickListener, com.google.android.gms.maps.e {
    @InjectView(b = "cvMapSearch")
    CardView mapSearchCard;
    @InjectView(b = "txtvDownloadError")
    TextView downloadErrorText;
    @InjectView(a = R.id.actvSearch)
    AutoCompleteTextView searchField;
    @InjectView(a = R.id.flMapWrapper)
    FrameLayout mapWrapper;
    @InjectView(a = R.id.vwAreaSelection)
    View areaSelection;
    @InjectView(a = R.id.lvMapSearch)
    ListView searchResults;
    @InjectView(a = R.id.pbLoading)
    ProgressBar loadingBar;
    @InjectView(a = android.R.id.text2)
    TextView subtitleText;
    @InjectView(a = R.id.tbMain)
    private Toolbar toolbar;
    List<SearchTask> places;
    com.google.android.gms.maps.i mapFragment;
    PlaceListAdapter placesAdapter;
    String lastQuery;
    String selectedName;
    int selectedRadius;
    int cameraMoveCount;
    private SyncQueue syncManager;
    private boolean mapInitialized;
    private TextWatcher searchWatcher;

    public LocationChooseActivity() {
        places = new ArrayList<>();
    }

    private void savePlace(GooglePlace googlePlace) {
        PlacesUtils.fetchPlaceDetails(
            getAppContext(),
            syncManager,
            new PlaceDetailsCallback(this, googlePlace),
            null,
            googlePlace);
    }

    private void setupSearch() {
        places.add(new PlaceSearchTask(getAppContext(), syncManager));
        placesAdapter = new PlaceListAdapter();
        searchResults.setAdapter(placesAdapter);
        searchResults.setOnItemClickListener(this);
        searchWatcher = new SearchTextWatcher(this);
        searchField.addTextChangedListener(searchWatcher);
        searchField.setOnClickListener(new ShowResultsClickListener(this));
    }

    private void centerMap() {
        if ((mapFragment != null) && (!mapInitialized) && (mapFragment.b() != null) && (apiClient.d())
                && (getSilentApp().getEditState().getSilentItem() != null)) {
            List<SilentLocation> locations = getSilentApp().getEditState().getSilentItem().getSilentLocations();
            if (locations.size() > 0) {
                SilentLocation silentLocation = locations.get(0);
                mapFragment.b().a(com.google.android.gms.maps.b_2.a(new LatLng(silentLocation.getLat(), silentLocation.getLng()), silentLocation.getZoom()));
            } else {
                // Without a stored location the map starts at the last known device location
                Location location = com.google.android.gms.location.q.b.a(apiClient);
                if (location != null) {
                    mapFragment.b().a(com.google.android.gms.maps.b_2.a(new LatLng(location.getLatitude(), location.getLongitude()), 16.0F));
                }
            }
            mapFragment.b().a(true);
            mapFragment.b().c().a(false);
            mapFragment.b().a(this);
            mapInitialized = true;
        }
    }

    @Override
    public void a(Bundle bundle) {
        centerMap();
    }

    @Override
    public void a(CameraPosition cameraPosition) {
        if (cameraPosition != null) {
            loadingBar.setVisibility(View.VISIBLE);
            cameraMoveCount += 1;
            PlacesUtils.fetchReverseGeocode(
                getAppContext(),
                syncManager,
                new ReverseGeocodeCallback(this, cameraPosition),
                new ProgressHideCallback(this),
                cameraPosition.a);
        }
    }

    @Override
    protected void initData() {
        syncManager = new SyncQueue(getAppContext());
        setupSearch();
        if ((android.support.v4.content.c_2.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0)) {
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
        a((Toolbar) toolbar);
        android.support.v7.app.a_2 actionBar = a();
        actionBar.a(true);
        actionBar.a((float) getResources().getDimensionPixelSize(R.dimen.action_bar_elevation));
        actionBar.a(R.drawable.ic_check);
        new Handler().postDelayed(new AddMapFragmentTask(this), 300L);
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
        if (selectedName != null) {
            SilentLocation silentLocation = new SilentLocation();
            silentLocation.setName(selectedName);
            silentLocation.setLat((mapFragment.b().b().a.a));
            silentLocation.setLng((mapFragment.b().b().a.b));
            silentLocation.setZoom((mapFragment.b().b().b));
            silentLocation.setRadius(selectedRadius);
            if (getSilentApp().getEditState().getSilentItem().getSilentLocations().size() > 0) {
                (getSilentApp().getEditState().getSilentItem().getSilentLocations()).set(0, silentLocation);
            } else {
                (getSilentApp().getEditState().getSilentItem().getSilentLocations()).add(silentLocation);
            }
            setResult(-1);
        } else {
            setResult(0);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.location_choose, menu);
        return true;
    }

    public void onEvent(CenterMapEvent centerMapEvent) {
        centerMap();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        savePlace(placesAdapter.getItemAt(i));
        mapSearchCard.setVisibility(View.GONE);
        searchField.removeTextChangedListener(searchWatcher);
        searchField.setText(((TextView) view.findViewById(android.R.id.text1)).getText());
        searchField.setSelection(searchField.getText().length());
        ViewUtil.hideKeyboard(this, searchField);
        searchField.addTextChangedListener(searchWatcher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result;
        if (menuItem.getItemId() == R.id.mnAnyLocation) {
            if (getSilentApp().getEditState().getSilentItem() != null) {
                getSilentApp().getEditState().getSilentItem().getSilentLocations().clear();
            }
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
        b.a.a.c_2.a().b(this);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] results) {
        if ((i == 1) && (results.length > 0) && (results[0] == 0)) {
            centerMap();
        } else if (i == 1) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        b.a.a.c_2.a().a(this);
    }
}
