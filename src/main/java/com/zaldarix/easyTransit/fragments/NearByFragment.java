/*
 * Shows bus stops around the map center as markers and as a list, and opens the arrival screen for
 * a tapped stop. onActivityCreated sets up the map fragment, and onMapReady installs a
 * camera-change listener that clears the map and queues a BusStopJob for the new center. onEvent
 * then rebuilds the list, the markers and the marker-to-stop map. onStart builds a Play services
 * client for fused location, and each fix animates the camera, which triggers another load.
 * Location permission is requested with code 100 from several places.
 */
package com.zaldarix.easyTransit.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zaldarix.easyTransit.BusArrivalActivity;
import com.zaldarix.easyTransit.R;
import com.zaldarix.easyTransit.adapters.SearchAdapter;
import com.zaldarix.easyTransit.animations.LoadingIndicatorView;
import com.zaldarix.easyTransit.common.AppController;
import com.zaldarix.easyTransit.common.AppHelper;
import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.common.MapUtility;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zaldarix.easyTransit.events.EventBusStop;
import com.zaldarix.easyTransit.jobs.BusStopJob;
import com.zaldarix.easyTransit.models.BusStopItem;
import com.zaldarix.easyTransit.models.SearchItem;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import butterknife.Bind;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearByFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback,
        AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback, SlidingUpPanelLayout.PanelSlideListener {


    @Bind(R.id.loading_indicator)
    LoadingIndicatorView loadingIndicator;

    @Bind(R.id.nearby_list)
    ListView listView;
    SupportMapFragment mapFragment;
    /**
     * Null until onMapReady; initMap uses a null map to decide whether to look up an existing map
     * fragment.
     */
    GoogleMap map = null;
    boolean mapInitialized = false;
    /**
     * Camera target from the last camera change; loadNearbyStops builds its job from these fields.
     */
    double centerLat = 0.00;
    double centerLng = 0.00;
    /**
     * Set from the fused provider's last known location in onConnected, only when permission is
     * granted; it stays null otherwise.
     */
    Location lastLocation = null;

    /**
     * Stops from the latest result in list row order, so a list position indexes this list
     * directly.
     */
    ArrayList<BusStopItem> busStops;
    /**
     * User position, starting at a fixed default and replaced by the last location in onMapReady
     * and by each fix in onLocationChanged; it decides whether the center icon is drawn.
     */
    double currentLat = 1.290270;
    double currentLng = 103.851959;
    /**
     * Maps each stop marker to its stop for marker taps; it is cleared and refilled in onEvent.
     */
    ConcurrentHashMap<Marker, BusStopItem> markerStops;

   private GoogleApiClient apiClient;
   private LocationRequest locationRequest;

    BusStopItem selectedStop;


    public static NearByFragment newInstance() {
        return new NearByFragment();
    }

    // Loads the stops around the current map center
    private void loadNearbyStops(double lat, double lng) {
        Log.debug("loadNearByBustStops-->" + AppHelper.currentDateTime(getActivity()));
        showLoading();
        // The job is built from centerLat and centerLng, which the camera-change listener sets
        // just before calling this method. The loading indicator stays up until onEvent hides it.
        AppController.getInstance().getJobManager().addJobInBackground(new BusStopJob(getActivity(), centerLat, centerLng));
    }

    /**
     * Opens the arrival screen with the stop's name, code and coordinates as string extras, under
     * the same keys FavouriteFragment uses for a favourite stop.
     */
    private void openBusArrival(String stopName, String busStopID, String lat, String lng, String lastupdatedTime) {
        Intent i = new Intent(getActivity(), BusArrivalActivity.class);
        i.putExtra("ipBUSSTOPNAME", stopName);
        i.putExtra("ipBUSSTOPID", busStopID);
        i.putExtra("ipBUSSTOPLAT", lat);
        i.putExtra("ipBUSSTOPLNG", lng);
        getActivity().startActivity(i);
    }




    private void showLoading() {
        listView.setVisibility(View.INVISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the stops found around the camera center in the list, with a marker for each. The
     * rows reuse the search row: the stop name as title, its code and bus numbers below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusStop event) {
        // Both collections are cleared first, so stops and marker entries from the previous center
        // cannot be matched by a tap. The old markers themselves were already removed by
        // googleMap.clear() in the camera listener.
        busStops.clear();
        markerStops.clear();
        ArrayList<SearchItem> rows = new ArrayList<>();
        if (event.getStops() != null) {
            busStops.addAll(event.getStops());
        }
        for (BusStopItem stop : busStops) {
            SearchItem row = new SearchItem();
            row.setCode(stop.getStopName());
            row.setName(stop.getStopCode() + "  " + stop.getNote());
            row.setRoad("BUSSTOP");
            rows.add(row);
            // Coordinates are stored as strings; a value that does not parse as a double throws
            // NumberFormatException and stops the rebuild before the list adapter is set.
            LatLng latLng = new LatLng(Double.parseDouble(stop.getLatitude()), Double.parseDouble(stop.getLongitude()));
            // The marker returned by addMarker is the key that onMarkerClick looks up.
            markerStops.put(MapUtility.addMarker(map, latLng, stop.getStopName(), stop.getNote(), R.drawable.ic_busstop_72px), stop);
        }
        // A new adapter is built for every result; its row positions match busStops, which
        // onItemClick relies on.
        listView.setAdapter(new SearchAdapter(getActivity(), rows));
        listView.setOnItemClickListener(this);
        listView.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.GONE);
    }

    private void initGoogleApi() {
        Log.debug("Init googleAPI client settings");
        // The client is built only when the availability check returns SUCCESS. Otherwise
        // apiClient stays null, which is why onStart(), onStop() and onDestroy() test it first.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
            apiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            // A freshly built client is neither connected nor connecting, so connect() runs here;
            // the outcome arrives in onConnected or onConnectionFailed.
            if (!apiClient.isConnected() || !apiClient.isConnecting()) {
                apiClient.connect();
            }
            // connect() returns at once and the connection completes later, so locationRequest is
            // set before onConnected uses it.
            initLocationRequest();
        } else {
            Log.debug("unable to connect to google play services.");
        }
    }

    private void showSnackbar(final String text) {
        // getView() must be non-null, so this works only while the fragment has a view.
        Snackbar.make(getView(), text, Snackbar.LENGTH_SHORT).show();
    }
    @Override
    public boolean usesEventBus() {
        return true;
    }


    void initMap() {
        // While map is null, the map fragment kept from before the screen was recreated is taken,
        // and a new one is created only when there is none. Later calls reuse the mapFragment from
        // the first call, so this must run once with map null before mapFragment is used.
        if (map == null) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        }
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();

            FragmentTransaction tx = getChildFragmentManager().beginTransaction();
            tx.add(R.id.map, mapFragment);
            tx.commit();
        }
        // getMapAsync calls onMapReady on this fragment once the map is ready; each call to
        // initMap leads to another onMapReady.
        mapFragment.getMapAsync(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.nearby_window;
    }


    @Override
    public void onLocationChanged(Location location) {
        Log.debug("onLocationChanged--> " + location.getAccuracy());
        currentLat = location.getLatitude();
        currentLng = location.getLongitude();
        // Every fix moves the camera to zoom 16. Camera moves fire the camera-change listener set
        // in onMapReady(GoogleMap), which reloads nearby stops.
        MapUtility.animateCameraZoomDuration(map, new LatLng(location.getLatitude(), location.getLongitude()), 16.0F, 1500);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.debug("onConnected called " + AppHelper.currentDateTime(getActivity()));

        // The last known location is fetched once. Because onMapReady reads it, it moves the first
        // camera position only if the connection completes before the map is ready.
        if (lastLocation == null) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            } else {
                // getLastLocation can return null when the provider has no fix yet, which leaves
                // lastLocation null for the next connection.
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            }
        }
        // Runs on every connection, including reconnections after onConnectionSuspended; without
        // permission, it asks for the permission instead.
        requestLocationUpdates();
    }

    @Override
    public void onPanelCollapsed(View panel) {

    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both collections are created here, before onStart registers the fragment on EventBus,
        // because onEvent clears them without a null check.
        markerStops = new ConcurrentHashMap<>();
        busStops = new ArrayList<>();
        // setNestedScrollingEnabled exists on View only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.debug("Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());

        // Only logs and shows a message; location stays unavailable until the next onStart builds
        // a new client.
        showSnackbar("Unable to get location");
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        Log.debug("onMapReady CALLED " + AppHelper.currentDateTime(getActivity()));
        map = googleMap;
        // Without a last location, the camera opens on the default currentLat and currentLng at
        // zoom 15.
        if (lastLocation != null)    {
            currentLat = lastLocation.getLatitude();
            currentLng = lastLocation.getLongitude();
            MapUtility.animateCameraZoom(map, new LatLng(currentLat, currentLng), 15.0F);
        } else {
            MapUtility.animateCameraZoom(map, new LatLng(currentLat, currentLng), 15.0F);
        }
        // The listener fires after every camera move, whether user or programmatic, including the
        // first animation above and each location fix. So each move clears all markers and queues
        // a new stop load.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // clear() removes every marker and the center icon; markerStops still holds the
                // old markers until the next onEvent clears it.
                googleMap.clear();
                Log.debug("onCameraChange-->" + AppHelper.currentDateTime(getActivity()));
                centerLat = cameraPosition.target.latitude;
                centerLng = cameraPosition.target.longitude;
                // Mark the map center when the user's own position is off screen
                if (!MapUtility.isLatLngVisible(googleMap, new LatLng(currentLat, currentLng))) {
                    MapUtility.addIconMarker(googleMap, cameraPosition.target, R.drawable.ic_center_location4);
                }
                loadNearbyStops(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        });

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.debug("List of Markers -> " + markerStops.size());
                // A marker that is not in markerStops, such as the center icon, gives null and is
                // only logged.
                selectedStop = markerStops.get(marker);
                if (selectedStop != null) {
                    openBusArrival(selectedStop.getStopName(), selectedStop.getStopCode(), selectedStop.getLatitude(), selectedStop.getLongitude(), String.valueOf(selectedStop.getLastUpdated()));

                } else {
                    Log.debug("Unable to find the busstop object");
                }
                // Returning true consumes the click, so the map neither centers on the marker nor
                // opens its info window.
                return true;
            }
        });
        // Without permission, the my-location layer stays off; a later grant does not turn it on
        // here, because onRequestPermissionsResult only shows a message.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            map.setMyLocationEnabled(true);
        }

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

// Get the UI Settings object from the map
        UiSettings mapSettings = map.getUiSettings();

// Enable the map's UI controls
        mapSettings.setZoomControlsEnabled(true);

        mapSettings.setCompassEnabled(true);

        mapSettings.setMyLocationButtonEnabled(true);

        mapSettings.setRotateGesturesEnabled(true);

        mapSettings.setScrollGesturesEnabled(true);

        mapSettings.setTiltGesturesEnabled(true);

        mapSettings.setZoomGesturesEnabled(true);
    }

    protected void initLocationRequest() {
        // Aims for a fix every 5000 ms, accepts fixes as often as every 1000 ms, and skips moves
        // under 10 m, at balanced-power accuracy.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setSmallestDisplacement(10.0F);
    }
    protected void requestLocationUpdates() {
        // Permission is checked on every request, because the fused provider rejects the call with
        // a SecurityException without it.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }
    protected void removeLocationUpdates() {
        // Called only from onStop, after it checks that apiClient is non-null and connected.
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }

    public void requestLocationPermission() {
        // If the user has declined before, an indefinite snackbar explains why and asks again only
        // after OK is tapped; otherwise the system dialog is shown at once. Request code 100
        // matches the check in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Snackbar.make(getView(), R.string.permission_location_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This is the fragment's requestPermissions, not the activity's, so
                            // the result comes back to this fragment.
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                        }
                    }).show();

        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
    }

    @Override
    public void onPanelExpanded(View panel) {

    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.debug("Connection is suspended");
        // Reconnects at once; a successful reconnection runs onConnected again, which requests
        // location updates again.
        apiClient.connect();
    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onDestroy() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map is set up here, after the fragment's view exists, because the map fragment is
        // placed in a container of that view.
        initMap();
    }

    @Override
    public void onPanelHidden(View panel) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match busStops because onEvent built the rows from it in the same order.
        if (busStops != null) {
            selectedStop = busStops.get(position);
            openBusArrival(selectedStop.getStopName(), selectedStop.getStopCode(), selectedStop.getLatitude(), selectedStop.getLongitude(), String.valueOf(selectedStop.getLastUpdated()));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // A grant only shows a message, and a denial or an empty result does nothing. Neither
        // starts updates nor the my-location layer; those wait for the next onConnected or
        // onMapReady.
        if (requestCode == 100) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.debug("The location permission has been granted");
                showSnackbar(getString(R.string.permission_location_granted));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        initGoogleApi();
        // Updates are requested here only if the client is already connected. Otherwise the
        // connection callback onConnected(Bundle) requests them.
        if (apiClient != null && apiClient.isConnected()) {
            requestLocationUpdates();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Removal is skipped when the client is null or not connected. This mirrors the condition
        // in onStart().
        if (apiClient != null && apiClient.isConnected()) {
            removeLocationUpdates();
        }
        // onStart builds and connects a new client, so this one is let go.
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }
}
