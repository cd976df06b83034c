/*
 * Shows one bus route as a map and as a scrollable list of its stops, and highlights the stop the
 * user came from. onViewCreated reads the route details from the arguments, fills the timing views
 * and requests the map. onStart queues a background job for the route's stops. The stops and the
 * map arrive separately, through onEvent and onMapReady, and whichever comes second triggers a
 * single bind that builds the list, places markers, draws the route line and moves the camera.
 * Each list row downloads its own arrival time through CommunicationManager and reports back to
 * onRowDownloadCompleted, while the menu switches between map and list or opens the favourite
 * screen.
 */
package com.zaldarix.easyTransit.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zaldarix.easyTransit.AddFavouriteActivity;
import com.zaldarix.easyTransit.BusStopActivity;
import com.zaldarix.easyTransit.R;
import com.zaldarix.easyTransit.adapters.BusRouteAdapter;
import com.zaldarix.easyTransit.animations.LoadingIndicatorView;
import com.zaldarix.easyTransit.common.AppController;
import com.zaldarix.easyTransit.common.AppHelper;
import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.common.NetworkHelper;
import com.zaldarix.easyTransit.interfaces.OnItemBindToView;
import com.zaldarix.easyTransit.interfaces.OnRecycleViewItemRefreshClick;
import com.zaldarix.easyTransit.interfaces.OnRecycleViewRowClick;
import com.zaldarix.easyTransit.interfaces.OnRowDownloadCompleted;
import com.zaldarix.easyTransit.events.EventBusRouteStop;
import com.zaldarix.easyTransit.jobs.BusRouteStopJob;
import com.zaldarix.easyTransit.models.BusStopBusItem;
import com.zaldarix.easyTransit.models.RouteBusStopInfo;
import com.zaldarix.easyTransit.network.CommunicationManager;
import com.zaldarix.easyTransit.utility.JSONHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import butterknife.Bind;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the map callback and the list adapter's bind, refresh, row-click and
 * download-completed callbacks, so the adapter and CommunicationManager both report back to this
 * one fragment.
 */
public class RouteOneFragment extends BaseFragment implements OnMapReadyCallback,
        OnItemBindToView, OnRecycleViewItemRefreshClick, OnRecycleViewRowClick, OnRowDownloadCompleted {

    /**
     * Shown in place of the map when the list view is chosen; showMap keeps exactly one of the two
     * visible.
     */
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Filled by loadArguments from the fragment arguments. busStopId selects the highlighted stop,
     * and operator selects the line colour and the list background.
     */
    String busNo;
    int routeId;
    String busStopId;
    String busStopName;
    int routeNo;
    String morningTime;
    String morningPeakTime;
    String eveningTime;
    String eveningPeakTime;
    int wheelchairFlag;
    String operator;
    String routeStation;
    /**
     * Set by findCurrentStopIndex only when a stop's code matches busStopId. While it is null,
     * every marker is green and the camera uses zoom 14 over the first stop.
     */
    RouteBusStopInfo currentStop;

    BusRouteAdapter adapter;
    /**
     * Stays null until a route event for this routeId arrives. The adapter, the markers and
     * onRowClick all index this same list, so row positions line up with it.
     */
    ArrayList<RouteBusStopInfo> stops;

    @Bind(R.id.morning_time)
    TextView morningTimeView;

    @Bind(R.id.morning_peak_time)
    TextView morningPeakTimeView;

    @Bind(R.id.evening_time)
    TextView eveningTimeView;

    @Bind(R.id.evening_peak_time)
    TextView eveningPeakTimeView;

    @Bind(R.id.wheelchair_icon)
    ImageView wheelchairIcon;


    @Bind(R.id.mapContainer)
    FrameLayout mapContainer;

    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    /**
     * Starts true, so the map is what shows after the first bind. updateMapToggle flips it from
     * the menu.
     */
    boolean mapVisible = true;
    /**
     * Both onEvent and onMapReady call bindDataToControls, and this flag makes the bind run once,
     * when the second of the two arrives.
     */
    boolean dataBound = false;
    Bundle arguments;
    /**
     * Index of the matched stop in stops, or 0 when none matches. setupRecyclerView scrolls only
     * when this is above 0.
     */
    int currentStopPosition = 0;

    private ArrayList<LatLng> pathPoints = null;
    PolylineOptions polylineOptions;
    /**
     * Links each map marker back to its stop so that a marker click can open it. It is created in
     * onViewCreated, before the map is requested, so it exists before any marker is added.
     */
    ConcurrentHashMap<Marker, RouteBusStopInfo> markerStops;

    private final String logTag = "RONE_TAG";

    public RouteOneFragment() {
    }

    /**
     * The caller must set the arguments bundle before the view is created, because onViewCreated
     * reads every route detail from it.
     */
    public static RouteOneFragment newInstance() {
        RouteOneFragment fragment = new RouteOneFragment();
        return fragment;
    }

    /**
     * Scans the stops in order and stops at the first code equal to busStopId. On a match it
     * records that stop in currentStop and returns its index. For example, with codes A, B, C and
     * busStopId B, it returns 1 and currentStop becomes B. An empty list, a null list or no match
     * returns 0 and leaves currentStop as it was.
     */
    private int findCurrentStopIndex(ArrayList<RouteBusStopInfo> stops) {
        int position = 0;
        if (stops == null || stops.size() == 0)
            return position;

        for (int i = 0; i < stops.size(); i++) {
            RouteBusStopInfo stop = stops.get(i);
            if (stop.getBusStopCode().equals(busStopId)) {
                currentStop = stop;
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Needs googleMap to be set, so it is reached only through drawPathAndCenter after onMapReady.
     */
    private Marker addMarker(LatLng latlng, int icon) {
        Marker marker = googleMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromResource(icon)));
        return marker;
    }

    /**
     * Places one marker per stop and joins them in list order with a polyline, then animates to
     * the current stop at the given zoom. For example, with stops A, B, C, D and current stop B, A
     * is orange, B is red, and C and D are green.
     */
    private void drawPathAndCenter(float zoomLevel) {
        // Turns true at the matched stop, so every later stop takes the green pin. If it never
        // turns true, the camera falls back to the first stop.
        boolean afterFirstStop = false;
        LatLng currentStopPosition = null;
        Log.debug("setCurrentPosition Draw path");

        if (stops != null && stops.size() > 0) {
            pathPoints = new ArrayList<>();
            if (currentStop != null) {

                RouteBusStopInfo stop;
                Marker marker;
                LatLng markerPosition;

                // stops before the current one are orange, the current one red, the rest green
                for (Iterator<RouteBusStopInfo> iterator = stops.iterator(); iterator.hasNext(); ) {
                    stop = iterator.next();
                    // Coordinates are stored as strings. A value that is not a number makes
                    // parseDouble throw NumberFormatException.
                    markerPosition = new LatLng(Double.parseDouble(stop.getLatitude()), Double.parseDouble(stop.getLongitude()));
                    if (!afterFirstStop) {
                        if (stop.getBusStopCode().equals(currentStop.getBusStopCode())) {
                            // The camera target is taken from currentStop's own coordinates.
                            currentStopPosition = new LatLng(Double.valueOf(currentStop.getLatitude()), Double.valueOf(currentStop.getLongitude()));
                            marker = addMarker(markerPosition, R.drawable.maps_pin_swiss_red_1_small);
                            afterFirstStop = true;
                        } else {
                            marker = addMarker(markerPosition, R.drawable.maps_pin_swiss_orange_1_small);
                        }
                    } else {
                        marker = addMarker(markerPosition, R.drawable.maps_pin_swiss_green_1_small);
                    }

                    // Every stop adds a point in list order, so the line follows the route order.
                    // It also registers its marker for click lookup.
                    pathPoints.add(markerPosition);
                    markerStops.put(marker, stop);

                }
            } else {
                // With no current stop, all markers are green and nothing is highlighted.
                Marker marker;
                RouteBusStopInfo stop;
                LatLng latlng;

                for (Iterator<RouteBusStopInfo> iterator = stops.iterator(); iterator.hasNext(); ) {
                    stop = iterator.next();
                    latlng = new LatLng(Double.parseDouble(stop.getLatitude()), Double.parseDouble(stop.getLongitude()));
                    marker = addMarker(latlng, R.drawable.maps_pin_swiss_green_1_small);
                    pathPoints.add(latlng);
                    markerStops.put(marker, stop);
                }
            }

            // The line colour depends on the operator code, and any code other than SBST, TTS or
            // GAS falls through to colorSMRT.
            polylineOptions = new PolylineOptions();
            if (operator.equals("SBST")) {
                polylineOptions.color(getActivity().getResources().getColor(R.color.colorHCIR));
            } else if (operator.equals("TTS")) {
                polylineOptions.color(getActivity().getResources().getColor(R.color.colorPeriferal));
            } else if (operator.equals("GAS")) {
                polylineOptions.color(getActivity().getResources().getColor(R.color.colorGrean));
            } else {
                polylineOptions.color(getActivity().getResources().getColor(R.color.colorSMRT));
            }
            polylineOptions.width(5.0F);
            polylineOptions.addAll(pathPoints);

            googleMap.addPolyline(polylineOptions); // add the polyline to the map.


            // This fallback applies when no stop matched, which includes a null currentStop, so
            // the camera still gets a target.
            if (!afterFirstStop) {
                RouteBusStopInfo stop = stops.get(0);
                currentStopPosition = new LatLng(Double.parseDouble(stop.getLatitude()), Double.parseDouble(stop.getLongitude()));
            }
            Log.debug("Animate to current bus stop");
            // The camera move is animated over 2500 milliseconds.
            moveCamera(currentStopPosition, zoomLevel, 2500);
        }
    }

    /**
     * A number of 1 switches to the list and shows the list icon. Any other value switches back to
     * the map. mapVisible is kept in step so that a later bind restores the same view.
     */
    private void updateMapToggle(MenuItem item, int number, boolean include) {

        Log.info("mIsVisibleMap --> " + mapVisible + "number -> " + number);
        if (number == 1) {

            showMap(false);
            item.setIcon(R.drawable.ic_action_list);
            mapVisible = false;

        } else {

            showMap(true);
            mapVisible = true;
            item.setIcon(R.drawable.ic_action_map);
        }
    }
    // this method shows the loading for each row
    private void showLoading(View routeButton, LoadingIndicatorView loadingIndicatorView) {
        // INVISIBLE keeps the button's space in the row layout, so the indicator takes its place
        // without the row shifting.
        routeButton.setVisibility(View.INVISIBLE);
        loadingIndicatorView.setVisibility(View.VISIBLE);
    }

    /**
     * Used by marker clicks. It opens the bus stop screen with the stop's name and code.
     */
    private void openBusStop(String stopCode, String stopName) {
        Intent intent = new Intent(getActivity(), BusStopActivity.class);
        intent.putExtra("ipBUSSTOPNAME", stopName);
        intent.putExtra("ipBUSSTOPID", stopCode);
        startActivity(intent);
    }

    /**
     * INVISIBLE rather than GONE keeps both views laid out, so switching only changes which one is
     * drawn.
     */
    private void showMap(boolean state) {

        if (state) {
            mapContainer.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.INVISIBLE);
        } else {
            mapContainer.setVisibility(View.INVISIBLE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Missing keys leave strings as null and ints as 0, following Bundle's defaults.
     */
    private void loadArguments() {
        busNo = arguments.getString("ipBUSNO");
        routeId = arguments.getInt("ipROUTEHID");
        busStopId = arguments.getString("ipBUSSTOPID");
        busStopName = arguments.getString("ipBUSSTOPNAME");
        routeNo = arguments.getInt("ipROUTENO");
        morningTime = arguments.getString("ipBUS_MORTIME");
        morningPeakTime = arguments.getString("ipBUS_MORTIME_PEAK");
        eveningTime = arguments.getString("ipBUS_EVETIME");
        eveningPeakTime = arguments.getString("ipBUS_EVETIME_PEAK");
        wheelchairFlag = arguments.getInt("ipBUSWHEELCHAIR");
        operator = arguments.getString("ipBUSOPES");
        routeStation = arguments.getString("ipBUS_ROU_STATION");

    }

    /**
     * ThreadMode.MAIN delivers this event on the UI thread, so the bind can touch views. Events
     * for other routes are ignored by comparing routeId as a string. If the map is not ready yet,
     * the stops are only stored and onMapReady binds them later. After the first bind, dataBound
     * stays true, so later events replace stops without redrawing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusRouteStop event) {
        if (event.getRouteId().equals(String.valueOf(routeId))) {
            stops = event.getStops();
            if (googleMap != null) {
                bindDataToControls();
            }
        }
    }

    /**
     * Needs both stops and the map. The current stop is found first because setupRecyclerView
     * reads currentStopPosition and centerOnCurrentStop reads currentStop.
     */
    private void bindDataToControls() {

        if (!dataBound && stops != null) {
            dataBound = true;
            Log.debug("called bindDataToControl");
            currentStopPosition = findCurrentStopIndex(stops);
            setupRecyclerView();
            centerOnCurrentStop();
            showMap(mapVisible);
        }
    }

    /**
     * Zooms closer (15) when a matching stop exists and wider (14) when the camera falls back to
     * the first stop.
     */
    private void centerOnCurrentStop() {
        if (currentStop != null) {
            Log.debug("curreRouteBusStopInfo OK");
            drawPathAndCenter(15);
        }
        else{
            Log.debug("curreRouteBusStopInfo NOK");
            drawPathAndCenter(14);
        }
    }

    // this method hide the loading and show the main view
    private void hideLoading(View routeButton, LoadingIndicatorView loadingIndicatorView) {
        routeButton.setVisibility(View.VISIBLE);
        // GONE removes the indicator from the layout entirely, while the button returns to its
        // reserved space.
        loadingIndicatorView.setVisibility(View.GONE);
    }
    /**
     * Needs getView to return the fragment's view, so it works only while the view exists.
     */
    private void showSnackbar(String text) {
        Snackbar
                .make(getView(), text, Snackbar.LENGTH_SHORT)
                .show();
    }
    @Override
    public boolean usesEventBus() {
        return true;
    }

    /**
     * While no map has arrived yet, the map fragment kept from before the screen was recreated is
     * taken, and a new one is added only when there is none. getMapAsync is requested on every
     * call.
     */
    void setupMap() {


        if (googleMap == null) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapContainer);
        }
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.mapContainer, mapFragment);
            ft.commit();
        }

        // Once the map is available, it is delivered to onMapReady on this fragment.
        mapFragment.getMapAsync(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_route_bus_stop;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_route, menu);
    }

    /**
     * The clicked position indexes stops directly and opens that stop's screen. Clicks that happen
     * before the stops arrive are ignored.
     */
    @Override
    public void onRowClick(View view, int position) {

        if (stops != null) {
            RouteBusStopInfo busStopInfo = stops.get(position);

            Intent intent = new Intent(getActivity(), BusStopActivity.class);
            intent.putExtra("ipBUSSTOPID", busStopInfo.getBusStopCode());
            intent.putExtra("ipBUSSTOPNAME", busStopInfo.getBusStopName());
            getActivity().startActivity(intent);
        }
    }

    /**
     * The arguments are loaded before the timing views are filled, because those views display
     * them. markerStops is created before setupMap, so the marker click listener always has a map
     * to read. setHasOptionsMenu makes onCreateOptionsMenu and onOptionsItemSelected take part.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        arguments = this.getArguments();
        loadArguments();
        morningTimeView.setText(morningTime + " mins");
        morningPeakTimeView.setText(morningPeakTime + " mins");
        eveningTimeView.setText(eveningTime + " mins");
        eveningPeakTimeView.setText(eveningPeakTime + " mins");
        wheelchairIcon.setVisibility(wheelchairFlag);
        markerStops = new ConcurrentHashMap<>();
        setupMap();
    }

    @Override
    public void onItemRefreshClick(View refreshView, BusRouteAdapter.BusRouteViewHolder holder, final int viewholderPosition) {
        try {
            if (NetworkHelper.isNetworkAvailable(getActivity())) {
                CommunicationManager communicationManager = CommunicationManager.getInstance(getActivity());
                communicationManager.downloadBusArrivalTimeWithBus(holder.stopCode.getText().toString(),
                        busNo,
                        viewholderPosition,
                        refreshView,
                        holder.loadingIndicator,
                        this);
                // The button is hidden behind the loading indicator until onRowDownloadCompleted
                // hides the indicator again.
                showLoading(refreshView, holder.loadingIndicator);
            } else {
                showSnackbar(getActivity().getResources().getString(R.string.pMsg_internet_notnotconnected));
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onRowDownloadCompleted(View refreshView, LoadingIndicatorView loadingIndicatorView, int viewholderPosition, AppHelper.eTaskType taskType, JSONObject result) {
        try {

            Log.debug("IT IS " + result);
            if (result == null)
                return;

            if (taskType == AppHelper.eTaskType.BUSSTOP_SERVICNO) {
                ArrayList<BusStopBusItem> response = JSONHelper.parseBusArrivals(getActivity(), result, true);
                // refreshView is the button that was passed to the download call, so the cast
                // expects a Button there.
                Button button = (Button) refreshView;
                // An empty or null parse leaves the button's previous text in place.
                if (response != null && response.size() > 0) {
                    BusStopBusItem busArrivalValue = response.get(0);
                    if (!busArrivalValue.getNextBus2Load().equals("")) {
                        if (busArrivalValue.getNextBus2Load().equals("0")) {
                            button.setText(getActivity().getResources().getString(R.string.prv_text_bus_arriving));
                            button.setTextColor(getActivity().getResources().getColor(R.color.colorGreyDark));
                            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.slt_medium_font));
                        } else {
                            button.setText(busArrivalValue.getNextBus2Load()); // arrival time
                            button.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.slt_medium_font));
                        }
                    } else {
                        button.setText(getActivity().getResources().getString(R.string.prv_msg_NoArraivalTime));
                        button.setTextColor(getActivity().getResources().getColor(R.color.colorMissed));
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.slt_small_font));
                    }
                }
            }
        } finally {
            hideLoading(refreshView, loadingIndicatorView);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;
        // The my-location layer needs location permission to have been granted, or the Maps
        // library throws SecurityException.
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Returning true from the click listener consumes the click, so the map does not show an
        // info window or move the camera. The stop's screen opens instead.
        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // This check only skips lookups while no markers have been added yet.
                if (markerStops.size() > 0) {
                    RouteBusStopInfo stop = markerStops.get(marker);
                    openBusStop(stop.getBusStopCode(), stop.getBusStopName());
                }
                return true;
            }
        });
        UiSettings uiSettings = this.googleMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        Log.debug("onMapReady called binder");
        // The stops may already have arrived through onEvent, so the bind is attempted here as
        // well.
        bindDataToControls();
    }

    /**
     * Moves the camera to the target at the given zoom, animated over duration milliseconds, with
     * no completion callback.
     */
    void moveCamera(LatLng target, float zoom, int duration) {
        CameraPosition position = new CameraPosition.Builder().target(target).zoom(zoom).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), duration, null);
    }

    /**
     * Called by the adapter as each row is bound. It starts that row's arrival-time download and
     * shows the row's loading indicator.
     */
    @Override
    public void onBindItemView(final BusRouteAdapter.BusRouteViewHolder viewHolder, final int viewholderPosition) {

        // The download starts only when getItemPosition() equals the bound position. Otherwise the call is just
        // logged.
        if (viewHolder.getItemPosition() == viewholderPosition) {
            Log.debug("onItemVisible to user has called from adapter ->" + AppHelper.currentDateTime(getActivity()));
            if (NetworkHelper.isNetworkAvailable(getActivity())) {
                // The loading indicator is shown before the request starts, and
                // onRowDownloadCompleted hides it again.
                showLoading(viewHolder.routeButton, viewHolder.loadingIndicator);
                String busStopCode = viewHolder.stopCode.getText().toString();

                CommunicationManager communicationManager = CommunicationManager.getInstance(getActivity());

                communicationManager.downloadBusArrivalTimeWithBus(busStopCode,
                        busNo,
                        viewholderPosition,
                        viewHolder.routeButton,
                        viewHolder.loadingIndicator,
                        this);

            } else {  // There was no internet connection
                // With no network, no download starts. The row shows the network-disabled message
                // in the large font instead.
                viewHolder.routeButton.setText(getActivity().getResources().getString(R.string.pmsg_Network_disabled));
                viewHolder.routeButton.setTextColor(getActivity().getResources().getColor(R.color.colorMissed));
                viewHolder.routeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.slt_large_font));
            }

        } else {
            Log.debug("onItemVisible is called in no ->" + AppHelper.currentDateTime(getActivity()) + "POS" + viewHolder.getItemPosition());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case 2131624195:
                // consumed without further action
                break;
            case R.id.action_toggle_map:
                // The current title decides the direction. A title equal to the map-view string
                // becomes the list-view string and shows the list, and the reverse brings the map
                // back.
                if (item.getTitle().equals(getResources().getString(R.string.pmag_toggle_mapview))) {

                    item.setTitle(R.string.pmag_toggle_listview);
                    updateMapToggle(item, 1, true);
                } else {
                    item.setTitle(R.string.pmag_toggle_mapview);
                    updateMapToggle(item, 2, true);
                }

                break;
            case R.id.action_favorite:

                // Passes the bus number, the route description, the highlighted stop and the
                // operator to the favourite screen, marked with the type BUS.
                Intent intent = new Intent(getActivity(), AddFavouriteActivity.class);
                intent.putExtra("ipFAVVALUE", busNo);
                intent.putExtra("ipFAVTYPE", "BUS");
                intent.putExtra("ipFAVDESC", routeStation);
                intent.putExtra("ipFAVCUSONE", busStopId);
                intent.putExtra("ipFAVCUSTWO", busStopName);
                intent.putExtra("ipFAVCUSTHREE", operator);
                startActivity(intent);

                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Return true to end the menu handling
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Passes this fragment as every callback the adapter takes, so binds, refresh clicks and row
     * clicks all return here. SMRT routes get a different striped background.
     */
    void setupRecyclerView() {
        adapter = new BusRouteAdapter(getActivity(), stops, busStopId, operator, this, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (operator.equals("SMRT")) {
            recyclerView.setBackgroundResource(R.drawable.stripped_dark_navy_blue_background);
        } else {
            recyclerView.setBackgroundResource(R.drawable.stripped_grey_blue_background);
        }

        recyclerView.setAdapter(adapter);
        // Position 0 is already at the top, so scrolling happens only for a later stop.
        if (currentStopPosition > 0) {
            Log.debug("BUS STOP POSITION ->" + currentStopPosition);
            recyclerView.scrollToPosition(currentStopPosition);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after onViewCreated has loaded routeId. The job is queued in the
        // background for this routeId, and onEvent accepts only stop lists carrying the same
        // routeId.
        AppController.getInstance().getJobManager().addJobInBackground(new BusRouteStopJob(getActivity(), routeId));
    }
}
