/*
 * Shows one bus route both as a map and as a list of its stops, with the user's boarding stop
 * marked and live arrival times on each row. The stops come from a BusRouteStopJob queued in
 * onStart and arrive as an EventBusRouteStop, while the map arrives on its own through
 * getMapAsync. bindData runs at most once, from whichever of onEvent or onMapReady happens second,
 * and fills the list, draws the pins and the route line, and picks the map or the list view.
 * Arrival times are requested per row through CommunicationManager and come back in
 * onRowDownloadCompleted, which writes them onto the row's button.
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
import com.zaldarix.easyTransit.events.EventBusRouteStop;
import com.zaldarix.easyTransit.events.EventCurrentRoute;
import com.zaldarix.easyTransit.interfaces.OnItemBindToView;
import com.zaldarix.easyTransit.interfaces.OnRecycleViewItemRefreshClick;
import com.zaldarix.easyTransit.interfaces.OnRecycleViewRowClick;
import com.zaldarix.easyTransit.interfaces.OnRowDownloadCompleted;
import com.zaldarix.easyTransit.jobs.BusRouteStopJob;
import com.zaldarix.easyTransit.models.BusStopBusItem;
import com.zaldarix.easyTransit.models.RouteBusStopInfo;
import com.zaldarix.easyTransit.network.CommunicationManager;
import com.zaldarix.easyTransit.utility.JSONHelper;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import butterknife.Bind;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the adapter's bind, refresh and row-click listener and as the download callback, which
 * is why setupRecyclerView and the download calls pass this.
 */
public class RouteTwoFragment extends BaseFragment implements OnMapReadyCallback,
        OnItemBindToView, OnRecycleViewItemRefreshClick, OnRecycleViewRowClick, OnRowDownloadCompleted {

    @Bind(R.id.button_morning)
    TextView morningTimeText;

    @Bind(R.id.button_mh)
    TextView morningPeakText;

    @Bind(R.id.button_evening)
    TextView eveningTimeText;

    @Bind(R.id.button_eh)
    TextView eveningPeakText;

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * These are filled from the argument Bundle by loadArguments; a missing string stays null and
     * a missing int becomes 0.
     */
    int routeNo;
    String busNo;
    String busOperator;
    String routeStation;
    /**
     * busStopId is compared with each stop's code to find the current stop.
     */
    String busStopId, busStopName;
    String morningTime, morningPeakTime, eveningTime, eveningPeakTime;

    int routeHid;
    BusRouteAdapter busRouteAdapter;
    /**
     * Set only by findCurrentStopIndex; while it is null the boarding stop is not on the route,
     * and drawRoute and zoomToCurrentStop fall back to all-red pins and the first stop.
     */
    RouteBusStopInfo currentBusStopInfo;
    /**
     * Null until the first matching EventBusRouteStop arrives; bindData waits for it.
     */
    ArrayList<RouteBusStopInfo> busStops;

    @Bind(R.id.frame_container)
    FrameLayout mapContainer;
    /**
     * Starts true so the first bind shows the map; the menu toggle updates it and bindData reads
     * it.
     */
    boolean mapVisible = true;
    /**
     * Guards bindData so the list, the pins and the polyline are built only once, even though both
     * onEvent and onMapReady call it.
     */
    boolean bound = false;
    /**
     * The row to scroll to. It is 0 both when the current stop comes first and when no stop
     * matches.
     */
    int busStopPosition = 0;


    static public RouteTwoFragment newInstance() {
        return new RouteTwoFragment();
    }


    @Override
    public boolean usesEventBus() {
        return true;
    }
    //region Map

    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;

    /**
     * Rebuilt by drawRoute in stop order and fed to the polyline, so the line follows the order of
     * the list.
     */
    private ArrayList<LatLng> latLngs = null;
    PolylineOptions polylineOptions;
    Bundle arguments;

    /**
     * Links each drawn pin to its stop so a marker click can open that stop; onViewCreated creates
     * it before setupMap so drawRoute can fill it.
     */
    ConcurrentHashMap<Marker, RouteBusStopInfo> markerStopMap;

    /**
     * A map fragment is created only while googleMap is still null and no map fragment is kept
     * from before the screen was recreated. getMapAsync then calls onMapReady, which leads on to
     * bindData.
     */
    void setupMap() {
        if (googleMap == null) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frame_container);
        }
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction fragmentTransaction =
                    getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.frame_container, mapFragment);
            fragmentTransaction.commit();
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_routetwo;
    }

    /**
     * Returns the index of the first stop whose code equals busStopId, and sets currentBusStopInfo
     * to that stop as a side effect. For a null or empty list, or when nothing matches, it returns
     * 0 and leaves currentBusStopInfo as it was; a null busStopId never matches. Example: codes
     * [A, B, C] with busStopId B give 1.
     */
    private int findCurrentStopIndex(ArrayList<RouteBusStopInfo> busStops) {
        int index = 0;
        if (busStops == null || busStops.size() == 0) return index;
        for (int i = 0; i < busStops.size(); i++) {
            RouteBusStopInfo item = busStops.get(i);
            if (item.getBusStopCode().equals(busStopId)) {
                currentBusStopInfo = item;
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Adds a marker to the map
     */
    private Marker addMarker(LatLng latLng, int drawableId) {
        // Needs googleMap to be set, so it is called only after onMapReady.
        return googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(drawableId)));
    }

    /**
     * Stops are parsed as LatLng(getLatitude, getLongitude), so both must be numeric text or
     * Double.parseDouble throws. Pins before the current stop are blue, the current stop is green
     * and later stops are red. If there is no current stop, every pin is red.
     */
    private void drawRoute(float zoomValue) {
        //mark bus stops
        Log.debug("setCurrentPosition Draw path");
        LatLng startLatLng = null;
        if (busStops != null && busStops.size() > 0) {
            latLngs = new ArrayList<>();
            Marker marker;
            // This flips to true at the current stop, so every later stop gets a red pin. Example:
            // for stops A, B, C, D with C current, the pins are blue, blue, green, red.
            boolean hasStartingBusStop = false;
            if (currentBusStopInfo != null) {
                for (RouteBusStopInfo routeBusStopInfo : busStops) {
                    LatLng latLng = new LatLng(Double.parseDouble(routeBusStopInfo.getLatitude()),
                            Double.parseDouble(routeBusStopInfo.getLongitude()));
                    //check if starting bus stop
                    if (!hasStartingBusStop) {
                        if (routeBusStopInfo.getBusStopCode()
                                .equals(currentBusStopInfo.getBusStopCode())) {
                            // currentBusStopInfo is the matching element of busStops, so this is
                            // the same position as latLng; it becomes the camera target.
                            startLatLng = new LatLng(Double.valueOf(currentBusStopInfo.getLatitude()),
                                    Double.valueOf(currentBusStopInfo.getLongitude()));

                            marker = addMarker(latLng, R.drawable.ic_location_pin_green);

                            // Posted to the default EventBus only when the current stop is found
                            // on the route.
                            EventBus.getDefault().post(new EventCurrentRoute(1));
                            hasStartingBusStop = true;//current starting bus stop
                        } else {
                            //bus stop before the current one
                            marker = addMarker(latLng, R.drawable.ic_location_pin_blue);
                        }

                    } else {
                        //bus stop after the current one
                        marker = addMarker(latLng, R.drawable.ic_location_pin_red);
                    }
                    latLngs.add(latLng);
                    // Each pin drawn here is recorded, so a click on it can look up its stop.
                    markerStopMap.put(marker, routeBusStopInfo);
                }
            } else {
                for (RouteBusStopInfo routeBusStopInfo : busStops) {
                    LatLng latLng = new LatLng(Double.parseDouble(routeBusStopInfo.getLatitude()),
                            Double.parseDouble(routeBusStopInfo.getLongitude()));
                    marker = addMarker(latLng, R.drawable.ic_location_pin_red);
                    latLngs.add(latLng);
                    markerStopMap.put(marker, routeBusStopInfo);
                }
            }

            //draw path
            polylineOptions = new PolylineOptions();
            // SBST routes use the SBST text color and any other operator value uses the SMRT one;
            // busOperator must be non-null for equals.
            if (busOperator.equals("SBST")) polylineOptions.color(getActivity().getResources().getColor(R.color.color_sbst_text));
            else polylineOptions.color(getActivity().getResources().getColor(R.color.color_smrt_text));
            polylineOptions.width(5.0F);
            polylineOptions.addAll(latLngs);

            googleMap.addPolyline(polylineOptions);

            // The camera target is the current stop when one was found, otherwise the first stop.
            // The zoom comes from zoomToCurrentStop and the animation lasts 2500 ms.
            LatLng zoomLatLng = startLatLng;
            if (!hasStartingBusStop) {
                RouteBusStopInfo mRouteBusStopInfo = busStops.get(0);
                zoomLatLng = new LatLng(Double.parseDouble(mRouteBusStopInfo.getLatitude()),
                        Double.parseDouble(mRouteBusStopInfo.getLongitude()));
            }

            Log.debug("Animate to current bus stop");
            moveCamera(zoomLatLng, zoomValue, 2500);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored first because onEvent checks googleMap before binding.
        // setMyLocationEnabled needs the location permission to have been granted at run time.
        this.googleMap = googleMap;
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the click, so the map's default marker behavior is
                // skipped and only the bus stop screen opens. The size check skips the lookup
                // until pins exist.
                if (markerStopMap.size() > 0) {
                    RouteBusStopInfo busStop = markerStopMap.get(marker);
                    openBusStop(busStop.getBusStopCode(), busStop.getBusStopName());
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
        // Covers the case where the stops arrived before the map; bindData does nothing while the
        // stops are still missing.
        bindData();
    }


    /**
     * Animates to the target over duration milliseconds with no completion callback; it needs
     * googleMap to be set.
     */
    void moveCamera(LatLng latLng, float zoomValue, int duration) {
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(zoomValue).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, null);
    }
    //endregion

    @Override
    public void onItemRefreshClick(View v, final BusRouteAdapter.BusRouteViewHolder holder, final int position) {
        // Refreshes a single row on request. The row's stop code text and this route's busNo go to
        // the download with this as callback, so the result lands in onRowDownloadCompleted for
        // view v. Any exception is dropped without feedback.
        try {
            if (NetworkHelper.isNetworkAvailable(getActivity())) {
                CommunicationManager.getInstance(getActivity())
                        .downloadBusArrivalTimeWithBus(holder.stopCode.getText().toString(), busNo, position, v, holder.loadingIndicator, this);
                showLoading(v, holder.loadingIndicator);
            } else {
                showSnackbar(getActivity().getResources().getString(R.string.no_internet));
            }
        } catch (Exception ignored) {

        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // The creator must set arguments, because newInstance sets none. A missing time string
        // ends up shown as "null mins".
        arguments = getArguments();
        loadArguments();
        morningTimeText.setText(morningTime + " mins");
        morningPeakText.setText(morningPeakTime + " mins");
        eveningTimeText.setText(eveningTime + " mins");
        eveningPeakText.setText(eveningPeakTime + " mins");
        markerStopMap = new ConcurrentHashMap<>();
        setupMap();
    }

    /**
     * Used by marker clicks. It sends the same two extras as onRowClick but starts the activity
     * from the fragment.
     */
    private void openBusStop(String code, String name) {
        Intent intent = new Intent(getActivity(), BusStopActivity.class);
        intent.putExtra("ipBUSSTOPNAME", name);
        intent.putExtra("ipBUSSTOPID", code);
        startActivity(intent);
    }

    /**
     * Opens BusStopActivity for the tapped stop; before the stops have loaded, the click is
     * ignored.
     */
    @Override
    public void onRowClick(View view, int position) {
        // position indexes busStops directly.
        if (busStops != null) {
            RouteBusStopInfo busStop = busStops.get(position);
            Intent intent = new Intent(getActivity(), BusStopActivity.class);
            intent.putExtra("ipBUSSTOPID", busStop.getBusStopCode());
            intent.putExtra("ipBUSSTOPNAME", busStop.getBusStopName());
            getActivity().startActivity(intent);
        }
    }

    /**
     * Writes the first parsed arrival onto the row's button. An empty next-bus value shows not
     * operating in the invalid-input color, "0" shows arriving in yellow, and any other value is
     * shown as it is in black. rowView must be the Button passed to the download, and only
     * BUSSTOP_SERVICNO results are handled.
     */
    @Override
    public void onRowDownloadCompleted(View rowView, final LoadingIndicatorView loadingIndicatorView,
                                       int requestCode, AppHelper.eTaskType requestType, JSONObject jsonObject) {

        try {
            Log.debug("IT IS " + jsonObject);
            // Returning here still runs the finally block, so the spinner is hidden even for a
            // null response.
            if (jsonObject == null) return;
            if (requestType == AppHelper.eTaskType.BUSSTOP_SERVICNO) {
                ArrayList<BusStopBusItem> busArrivalList = JSONHelper.parseBusArrivals(getActivity(), jsonObject, true);
                final Button button = (Button) rowView;
                if (busArrivalList != null && busArrivalList.size() > 0) {
                    BusStopBusItem busInfo = busArrivalList.get(0);

                    if (busInfo.getNextBus2Load().equals("")) {
                        button.setText(getActivity().getResources().getString(R.string.not_operating));
                        button.setTextColor(getActivity().getResources().getColor(R.color.invalid_input));
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_big));

                    } else {
                        if (busInfo.getNextBus2Load().equals("0")) {
                            button.setText(getActivity().getResources().getString(R.string.arriving));
                            button.setTextColor(getActivity().getResources().getColor(R.color.map_yellow));
                            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_large));
                        } else {
                            button.setText(busInfo.getNextBus2Load());
                            button.setTextColor(getActivity().getResources().getColor(R.color.black));
                            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_large));
                        }
                    }
                }
            }
        } finally {

            // Runs on every exit, including parse exceptions, so the row does not stay in its
            // loading state.
            hideLoading(rowView, loadingIndicatorView);
        }
    }

    /**
     * INVISIBLE keeps the button's layout space while the indicator shows; hideLoading reverses
     * both views.
     */
    private void showLoading(View view, LoadingIndicatorView loadingView) {
        view.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading(View view, LoadingIndicatorView loadingView) {
        view.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.route_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Consumed with no action.
            case R.id.view_search_nearby:
                return true;
            case R.id.view_fav:
                // Saves this bus, with its boarding stop and operator, as a favourite; the extras
                // are the fields read by loadArguments.
                Intent intent = new Intent(getActivity(), AddFavouriteActivity.class);
                intent.putExtra("ipFAVVALUE", busNo);
                intent.putExtra("ipFAVTYPE", "BUS");
                intent.putExtra("ipFAVDESC", routeStation);
                intent.putExtra("ipFAVCUSONE", busStopId);
                intent.putExtra("ipFAVCUSTWO", busStopName);
                intent.putExtra("ipFAVCUSTHREE", busOperator);
                startActivity(intent);
                return true;
            case R.id.view_change_view:
                // When the title reads list, the list is shown and the title becomes map; the next
                // press shows the map and sets the title back to list. The title therefore names
                // the view the next press brings up.
                if (item.getTitle().equals(getResources().getString(R.string.list))) {
                    item.setTitle(R.string.map);
                    updateMapVisibility(item, 1, true);
                } else {
                    item.setTitle(R.string.list);
                    updateMapVisibility(item, 2, true);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * number 1 shows the list with the list icon, and any other value shows the map with the map
     * icon. mapVisible is kept in step so that bindData uses the current choice.
     */
    private void updateMapVisibility(final MenuItem item, final int number, final boolean isType1) {
        Log.info("mIsVisibleMap --> " + mapVisible + "number -> " + number);
        if (number == 1) {
            showMap(false);
            item.setIcon(R.drawable.ic_list);
            mapVisible = false;
        } else {
            showMap(true);
            mapVisible = true;
            item.setIcon(R.drawable.ic_map);
        }

    }

    /**
     * Exactly one of the map container and the list is visible; the other is INVISIBLE, so it
     * keeps its layout space.
     */
    private void showMap(boolean visible) {
        if (visible) {
            mapContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            mapContainer.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Queued on every start. The stops come back as an EventBusRouteStop and are handled by
        // onEvent.
        AppController.getInstance().getJobManager().addJobInBackground(
                new BusRouteStopJob(getActivity(), routeHid));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusRouteStop event) {
        // Events for other routes are ignored; a routeHid of 12 matches route id "12". A later
        // matching event replaces busStops, but once bound is set it does not rebuild the views.
        if (event.getRouteId().equals(String.valueOf(routeHid))) {
            busStops = event.getStops();
            // The map is drawn on as well, so binding waits for onMapReady when it is not there yet.
            if (googleMap != null) {
                bindData();
            }
        }
    }

    /**
     * getInt gives 0 and getString gives null for a key that is absent.
     */
    private void loadArguments() {
        busNo = arguments.getString("ipBUSNO");
        routeHid = arguments.getInt("ipROUTEHID");
        busStopId = arguments.getString("ipBUSSTOPID");
        busStopName = arguments.getString("ipBUSSTOPNAME");
        routeNo = arguments.getInt("ipROUTENO");
        morningTime = arguments.getString("ipBUS_MORTIME");
        morningPeakTime = arguments.getString("ipBUS_MORTIME_PEAK");
        eveningTime = arguments.getString("ipBUS_EVETIME");
        eveningPeakTime = arguments.getString("ipBUS_EVETIME_PEAK");
        busOperator = arguments.getString("ipBUSOPES");
        routeStation = arguments.getString("ipBUS_ROU_STATION");
    }

    /**
     * findCurrentStopIndex must run first: it sets busStopPosition, which setupRecyclerView
     * scrolls to, and currentBusStopInfo, which zoomToCurrentStop and drawRoute read.
     */
    private void bindData() {
        if (!bound && busStops != null) {
            bound = true;
            Log.debug("called bindDataToControl");
            busStopPosition = findCurrentStopIndex(busStops);
            setupRecyclerView();
            zoomToCurrentStop();
            showMap(mapVisible);
        }
    }

    /**
     * Zooms closer, to 15, when the boarding stop is on the route, and to 14 when the camera falls
     * back to the first stop.
     */
    private void zoomToCurrentStop() {
        if (currentBusStopInfo != null) {
            Log.debug("curreRouteBusStopInfo OK");
            drawRoute(15f);
        } else {
            Log.debug("curreRouteBusStopInfo NOK");
            drawRoute(14f);
        }
    }

    void setupRecyclerView() {
        Log.debug("busOperator ->" + busOperator);
        // The adapter gets busStopId to mark the current row, and this for its three listener
        // roles.
        busRouteAdapter = new BusRouteAdapter(getActivity(), busStops, busStopId, busOperator, this, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // SMRT gets its own background, and any other operator value gets the SBST one.
        if (busOperator.equals("SMRT"))
            recyclerView.setBackgroundResource(R.drawable.background_route_smrt);
        else
            recyclerView.setBackgroundResource(R.drawable.background_route_sbst);
        recyclerView.setAdapter(busRouteAdapter);
        // Scrolling is skipped at position 0, where the list already starts.
        if (busStopPosition > 0) {
            Log.debug("BUS STOP POSITION ->" + busStopPosition);
            recyclerView.scrollToPosition(busStopPosition);
        }
    }

    private void showSnackbar(String message) {
        // Needs the fragment's view to exist.
        Snackbar.make(getView(), message,
                Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Arrival times are fetched only when holder.getItemPosition() equals the bound position, and the call is
     * otherwise just logged. When offline, the button shows a network error instead.
     */
    @Override
    public void onBindItemView(BusRouteAdapter.BusRouteViewHolder holder, final int position) {
        if (holder.getItemPosition() == position) {
            Log.debug("onItemVisible to user has called from adapter ->" + AppHelper.currentDateTime(getActivity()));
            if (NetworkHelper.isNetworkAvailable(getActivity())) {
                // The loading indicator is shown before the request is made;
                // onRowDownloadCompleted writes the result back and hides it.
                showLoading(holder.routeButton, holder.loadingIndicator);
                String busStopCode = holder.stopCode.getText().toString();
                CommunicationManager.getInstance(getActivity())
                        .downloadBusArrivalTimeWithBus(busStopCode, busNo, position, holder.routeButton, holder.loadingIndicator, this);
            } else {
                holder.routeButton.setText(getActivity().getResources().getString(R.string.network_error));
                holder.routeButton.setTextColor(getActivity().getResources().getColor(R.color.invalid_input));
                holder.routeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_body));
            }
        } else {
            Log.debug("onItemVisible is called in no ->" + AppHelper.currentDateTime(getActivity()) + "POS" + holder.getItemPosition());
        }
    }
}
