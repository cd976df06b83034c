/*
 * Shows the arrival times of buses at one stop as a sorted list and as markers on a map. onCreate
 * takes the stop id, name and coordinates from the intent or from saved state and starts a
 * download through CommunicationManager. onTaskFinished receives the response, parses it in
 * handleBusStopResponse and sets the list adapter. The map is set up in onResume and arrives later
 * in onMapReady, so the download and the map can finish in either order; drawBusMarkers is called
 * from both and draws only once the map and buses are set. A per-row refresh goes through
 * onRefreshClick and onRowDownloadCompleted and replaces only that row.
 */
package com.zaldarix.easyTransit;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zaldarix.easyTransit.adapters.BusArrivalAdapter;
import com.zaldarix.easyTransit.adapters.BusArrivalItemHolder;
import com.zaldarix.easyTransit.animations.LoadingIndicatorView;
import com.zaldarix.easyTransit.common.AppHelper;
import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.common.MapUtility;
import com.zaldarix.easyTransit.common.NetworkHelper;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.zaldarix.easyTransit.interfaces.OnDownloadCompleted;
import com.zaldarix.easyTransit.interfaces.OnListItemRefreshClick;
import com.zaldarix.easyTransit.interfaces.OnRowDownloadCompleted;
import com.zaldarix.easyTransit.models.BusStopBusItem;
import com.zaldarix.easyTransit.network.CommunicationManager;
import com.zaldarix.easyTransit.utility.BusArrivalCompator;
import com.zaldarix.easyTransit.utility.IconGenerator;
import com.zaldarix.easyTransit.utility.JSONHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class BusArrivalActivity extends BaseActivity
		implements AdapterView.OnItemClickListener, OnMapReadyCallback, OnDownloadCompleted,
		OnListItemRefreshClick, OnRowDownloadCompleted {
	@Bind(R.id.loadingIndicator)
	LoadingIndicatorView loadingIndicator;
	@Bind(R.id.busList)
	ListView busList;
	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.updatedTimeView)
	RelativeTimeTextView updatedTimeView;

	String stopId;
	String stopName;
	String  description;
	/**
	 * Kept as strings from the intent and parsed as doubles only in onMapReady, so they must hold
	 * numbers by then.
	 */
	String stopLat;
	String stopLng;
	/**
	 * The relative time text last shown, saved so a recreated activity can show it before its own
	 * download finishes.
	 */
	String refreshTime;

	ArrayList<BusStopBusItem> buses;
	BusArrivalAdapter busAdapter;
	GoogleMap map;
	SupportMapFragment mapFragment;
	/**
	 * Kept apart from busMarkers so a marker click can tell the stop from a bus.
	 */
	Marker stopMarker;
	/**
	 * Markers added by addBusMarker; drawBusMarkers removes the ones listed here from the map
	 * before drawing again, and the click listener finds buses here with indexOf.
	 */
	ArrayList<Marker> busMarkers;

	private void showLoadingState(View loadingContainer, LoadingIndicatorView loadingIndicator) {
		// INVISIBLE rather than GONE keeps the row's space, so the row keeps its height while the
		// indicator shows.
		loadingContainer.setVisibility(View.INVISIBLE);
		loadingIndicator.setVisibility(View.VISIBLE);
	}

	private void addBusMarker(IconGenerator iconFactory, String title, LatLng latlng) {

		// The anchor from the icon factory puts the point of the generated icon on the bus
		// position.
		MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(title))).position(latlng).anchor(iconFactory.getAnchorX(), iconFactory.getAnchorY());
		Marker marker = map.addMarker(markerOptions);

		busMarkers.add(marker);
	}

	private void showSnackbar(final String msg) {
		Snackbar.make(busList, msg, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * visibleWheelChairIcon is a View visibility constant taken from the row's accessibility icon
	 * and passed on as it is.
	 */
	private void openBusRoute(String serviceNo, String operator, int visibleWheelChairIcon) {

		Intent intent = new Intent(BusArrivalActivity.this, BusRouteActivity.class);
		intent.putExtra("ipBUSNO", serviceNo);
		intent.putExtra("ipBUSSTOPID", stopId);
		intent.putExtra("ipBUSSTOPNAME", stopName);
		intent.putExtra("ipBUSOPES", operator);
		intent.putExtra("ipBUSWHEELCHAIR", visibleWheelChairIcon);

		startActivity(intent);
	}

	/**
	 * Parses the arrivals of all the buses at the stop and shows them in the list.
	 */
	private void handleBusStopResponse(JSONObject response) {
		try {
			Log.debug(response.toString());
			buses = JSONHelper.parseBusArrivals(this, response, true);
			// An adapter is still set when there are no arrivals (buses may even be null), so the
			// empty view is shown, and earlier buses' markers go. No item click listener is attached
			// in this case.
			if(buses == null || buses.size() <= 0) {
				busAdapter = new BusArrivalAdapter(this, buses, this);
				busList.setAdapter(busAdapter);
				busList.setEmptyView(findViewById(R.id.emptyElement));
				drawBusMarkers();
				return;
			}

			Log.debug("Total Busses-> " + buses.size());

			//Sorting the list
			Collections.sort(buses, new BusArrivalCompator());

			// A new adapter is built for each full download, so the list shows only the latest
			// response and rows refreshed one by one are replaced.
			busAdapter = new BusArrivalAdapter(this, buses, this);
			busList.setAdapter(busAdapter);
			busList.setOnItemClickListener(this);
			// Does nothing while the map is not ready; onMapReady draws these buses later.
			drawBusMarkers();

		} catch(Exception ex) {
		} finally {
			Log.debug("Information has been download and display");
		}

	}

	/**
	 * Replaces the row at the given position with the refreshed arrival of that bus.
	 */
	private void updateBusResponse(JSONObject response, int position) {
		try {
			Log.debug(response.toString());

			// Parsed the same way as a whole stop, and the first item is taken as the one service
			// that was asked for.
			ArrayList<BusStopBusItem> items = JSONHelper.parseBusArrivals(this, response, true);
			// buses stays null until a full stop response has loaded, so until then there is no
			// row to replace.
			if(items == null || items.size() <= 0 || buses == null) {
				return;
			}

			// position is the row index captured in onRefreshClick. An index outside the list
			// throws, and the exception reaches the caller's catch because this method has only a
			// finally.
			buses.set(position, items.get(0));
			busAdapter.notifyDataSetChanged();
			drawBusMarkers();
		} finally {
			Log.debug("Information has been downloaded and displaying..");
		}
	}

	private void hideLoadingState(View loadingContainer, LoadingIndicatorView loadingIndicator) {
		loadingContainer.setVisibility(View.VISIBLE);
		loadingIndicator.setVisibility(View.GONE);
	}

	private void openBusStop() {

		Intent intent = new Intent(BusArrivalActivity.this, BusStopActivity.class);
		intent.putExtra("ipBUSSTOPNAME", stopName);
		intent.putExtra("ipBUSSTOPID", stopId);

		startActivity(intent);
	}

	/**
	 * Shows the loading indicator while the arrivals are being downloaded.
	 */
	private void showLoadingList() {
		busList.setVisibility(View.INVISIBLE);
		updatedTimeView.setVisibility(View.INVISIBLE);
		loadingIndicator.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the downloaded content and hides the loading indicator.
	 */
	private void showContent() {
		loadingIndicator.setVisibility(View.GONE);
		updatedTimeView.setVisibility(View.VISIBLE);
		busList.setVisibility(View.VISIBLE);
	}

	public void saveState(Bundle outState) {
		// Keys must match the ones read in restoreState.
		outState.putString("par_bus_stopid", stopId);
		outState.putString("par_bus_stopname", stopName);
		outState.putString("par_bus_stoplat", stopLat);
		outState.putString("par_bus_stoplng", stopLng);
		outState.putString("par_bus_refreshtime", refreshTime);
	}

	/**
	 * Refreshes the arrival of a single bus in the list.
	 */
	@Override
	public void onRefreshClick(View view, BusArrivalItemHolder holder, int position) {
		try {
			if(NetworkHelper.isNetworkAvailable(BusArrivalActivity.this)) {
				// The tapped row's view and indicator travel with the request so
				// onRowDownloadCompleted can restore that row; the service number is read from the
				// row's text.
				CommunicationManager.getInstance(this).downloadBusArrivalTimeWithBus(stopId, holder.serviceNumber.getText().toString(), position, view, holder.loadingIndicator, this);

				// Shown after the request is issued and hidden again only by the completion
				// callback.
				showLoadingState(view, holder.loadingIndicator);
			} else {
				showSnackbar(getResources().getString(R.string.NoInternetConnection));
			}
		} catch(Exception ex) {
			Log.debug(ex.getMessage());
		}
	}

	@Override
	public void onRowDownloadCompleted(View loadingContainer, LoadingIndicatorView loadingIndicator, int position, AppHelper.eTaskType type, JSONObject response) {
		try {
			// A null response is reported to the user as no records found.
			if(response == null) {
				Log.debug("response is empty from server");
				showSnackbar(getResources().getString(R.string.NoRecordsFound));
			} else if(type == AppHelper.eTaskType.BUSSTOP_SERVICNO) {
				if(response.has("Services")) {
					updateBusResponse(response, position);
				} else {
					showSnackbar(getString(R.string.NoRecordsFound));
				}

			}
		} catch(Exception ex) {
		} finally {
			// Runs on every outcome, including a thrown exception, so the row never stays hidden
			// behind its indicator.
			hideLoadingState(loadingContainer, loadingIndicator);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		Log.debug("onMapReady CALLED " + AppHelper.currentDateTime(this));
		map = googleMap;
		map.setMyLocationEnabled(true);
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// The listener is set before the stop marker exists, hence the null check on stopMarker
		// inside it.
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker m) {

				if(stopMarker != null) {
					// indexOf tells bus markers from the stop marker; any marker not in busMarkers
					// opens the stop details.
					int pos = busMarkers.indexOf(m);
					if(pos >= 0) {
						// The distance comes from MapUtility and is shown with a km label.
						double distance = MapUtility.distanceBetweenPoints(m.getPosition(), stopMarker.getPosition());
						showSnackbar("The bus is in " + String.valueOf(distance) + " km away from you.");
					} else {
						openBusStop();
					}
				}
				// Returning true consumes the click, so the map does not also open an info window
				// or move the camera.
				return true;
			}
		});

		//Set map settings
		UiSettings settings = map.getUiSettings();
		settings.setCompassEnabled(true);
		settings.setMyLocationButtonEnabled(true);
		settings.setRotateGesturesEnabled(true);
		settings.setScrollGesturesEnabled(true);
		settings.setTiltGesturesEnabled(true);
		settings.setZoomGesturesEnabled(true);

		// Throws if either coordinate is missing or not a number.
		LatLng stopPosition = new LatLng(Double.parseDouble(stopLat), Double.parseDouble(stopLng));
		stopMarker = MapUtility.addMarker(map, stopPosition, "", "", R.drawable.ic_busstop_72px);

		MapUtility.animateCameraZoomDuration(map, stopPosition, 15, 1500);
		// Covers the case where the arrivals finished downloading before the map was ready.
		drawBusMarkers();
	}

	@Override
	public void onTaskFinished(AppHelper.eTaskType type, JSONObject response, int position) {
		try {
			if(response == null) {
				showSnackbar(getResources().getString(R.string.NoInternetConnection));
			} else {
				//Set time of refresh
				updatedTimeView.setReferenceTime(System.currentTimeMillis());
				// Read right after the reference time is set, so the saved text is the newly
				// formatted relative time.
				refreshTime = updatedTimeView.getText().toString();

				// The time is updated before the response is checked, so even a reply without
				// Services counts as a refresh.
				if(type == AppHelper.eTaskType.BUSSTOP) {
					if(response.has("Services")) {
						handleBusStopResponse(response);
					} else {
						showSnackbar(getResources().getString(R.string.NoRecordsFound));
					}
				} else if(type == AppHelper.eTaskType.BUSSTOP_SERVICNO) {
					if(response.has("Services")) {
						updateBusResponse(response, position);
						loadingIndicator.setVisibility(View.GONE);
					} else {
						loadingIndicator.setVisibility(View.GONE);
						showSnackbar(getString(R.string.NoRecordsFound));
					}
				}
			}
		} catch(Exception ex) {
		} finally {
			// Always brings the list back from the loading state that downloadArrivals started,
			// whether parsing succeeded or not.
			showContent();
		}
	}

	public void restoreState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			stopId = savedInstanceState.getString("par_bus_stopid");
			stopName = savedInstanceState.getString("par_bus_stopname");
			stopLat = savedInstanceState.getString("par_bus_stoplat");
			stopLng = savedInstanceState.getString("par_bus_stoplng");
			refreshTime = savedInstanceState.getString("par_bus_refreshtime");
		}
	}

	void refreshArrivals() {
		// Used on creation and from the refresh menu item; without a network nothing is requested
		// and the current list stays.
		if(NetworkHelper.isNetworkAvailable(this)) {
			downloadArrivals();
		} else {
			showSnackbar(getResources().getString(R.string.NoInternetConnection));
		}
	}

	void downloadArrivals() {
		// The list stays hidden until onTaskFinished calls showContent.
		showLoadingList();
		CommunicationManager.getInstance(this).downloadBusArrivalTime(stopId, this);
	}

	/**
	 * Adds the map fragment when there is no map fragment yet and requests the map.
	 */
	void setupMap() {
		// Runs on every resume, but the map is requested once per activity. A fragment kept from
		// before the activity was recreated is taken rather than another one stacked on it.
		if(mapFragment != null) {
			return;
		}
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		if(mapFragment == null) {
			mapFragment = SupportMapFragment.newInstance();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.map, mapFragment);
			ft.commit();
		}

		// onMapReady is called once the map is available.
		mapFragment.getMapAsync(this);
	}

	void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		// The coordinates are not checked here; onMapReady parses them.
		stopId = extras.getString("ipBUSSTOPID");
		stopName = extras.getString("ipBUSSTOPNAME");
		stopLat = extras.getString("ipBUSSTOPLAT");
		stopLng = extras.getString("ipBUSSTOPLNG");
	}

	/**
	 * Draws a marker for every bus that has a known position.
	 */
	void drawBusMarkers() {
		IconGenerator iconFactory = new IconGenerator(this);

		if(map != null && buses != null) {
			if(busMarkers != null && busMarkers.size() > 0) {
				for(Marker m : busMarkers) {
					m.remove();
				}
			}

			for(BusStopBusItem bus : buses) {

				// Only buses with both position values non-empty get a marker; getNextBus3Time is
				// parsed as the latitude and getNextBus3Load as the longitude.
				if(TextUtils.isEmpty(bus.getNextBus3Time()) == false && TextUtils.isEmpty(bus.getNextBus3Load()) == false) {
					//Set style based on SMRT or others
					if(bus.getNextBus1Load().equals("SMRT")) {
						iconFactory.setStyle(3);
					} else {
						iconFactory.setStyle(6);
					}

					addBusMarker(iconFactory, bus.getServiceNo(), new LatLng(Double.parseDouble(bus.getNextBus3Time()), Double.parseDouble(bus.getNextBus3Load())));
				}
			}
		}
	}

	public void onClickInfo(View tv) {
		Intent intent = new Intent(BusArrivalActivity.this, BusStopActivity.class);
		intent.putExtra("ipBUSSTOPID", stopId);
		intent.putExtra("ipBUSSTOPNAME", stopName);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_arrival);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);

		if(savedInstanceState != null) {
			restoreState(savedInstanceState);
		} else {
			readIntentExtras();
		}

		// A time restored from saved state is shown until the new download resets it.
		if(TextUtils.isEmpty(refreshTime) == false) {
			updatedTimeView.setText(refreshTime);
		}

		setupToolbar(stopName, stopId, true);

		// Created before the first download, because drawBusMarkers and addBusMarker fill this
		// list.
		busMarkers = new ArrayList<>();
		refreshArrivals();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_bus_arrival, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row's tag must hold a BusArrivalItemHolder; the route screen gets its service,
		// operator and icon visibility from it.
		final BusArrivalItemHolder holder = (BusArrivalItemHolder)view.getTag();

		openBusRoute(holder.serviceNumber.getText().toString(), holder.operatorName.getText().toString(), holder.accessibleIcon1.getVisibility());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true;

		switch(item.getItemId()) {
			case R.id.action_addFavourite:
				Intent intent = new Intent(BusArrivalActivity.this, AddFavouriteActivity.class);
				// The extras use the keys AddFavouriteActivity reads: the stop name as the value,
				// and the id, latitude and longitude as the three custom fields.
				intent.putExtra("ipFAVVALUE", stopName);
				intent.putExtra("ipFAVTYPE", "BUSSTOP");
				intent.putExtra("ipFAVDESC", description);
				intent.putExtra("ipFAVCUSONE", stopId);
				intent.putExtra("ipFAVCUSTWO", stopLat);
				intent.putExtra("ipFAVCUSTHREE", stopLng);
				startActivity(intent);
				break;
			case R.id.action_Refresh:
				refreshArrivals();
				break;
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setupMap returns early after its first call, so resuming does not request the map again.
		setupMap();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State is written before super so it is in the bundle that is saved.
		saveState(outState);
		super.onSaveInstanceState(outState);
	}
}
