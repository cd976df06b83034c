/*
 * Shows the live arrival times for one bus stop. onCreate reads the stop name and id, then
 * refreshServices checks the network and asks CommunicationManager to download arrivals, with this
 * activity as the callback. onTaskFinished passes any response that has "Services" to
 * displayServices, which sorts the parsed items, replaces the shared services list, queues a
 * BusStopTimeJob and attaches a new adapter. A row's refresh button goes through onRefreshClick
 * and onRowDownloadCompleted, which swap only that row's item. EventBusRouteTime events append
 * more items to the same list.
 */
package com.zaldarix.easyTransit;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaldarix.easyTransit.adapters.BusArrivalItemHolder;
import com.zaldarix.easyTransit.adapters.BusStopServiceAdapter;
import com.zaldarix.easyTransit.animations.LoadingIndicatorView;
import com.zaldarix.easyTransit.common.AppController;
import com.zaldarix.easyTransit.common.AppHelper;
import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.common.NetworkHelper;
import com.zaldarix.easyTransit.events.EventBusRouteTime;
import com.zaldarix.easyTransit.interfaces.OnDownloadCompleted;
import com.zaldarix.easyTransit.interfaces.OnListItemRefreshClick;
import com.zaldarix.easyTransit.interfaces.OnRowDownloadCompleted;
import com.zaldarix.easyTransit.interfaces.ServiceItem;
import com.zaldarix.easyTransit.jobs.BusStopTimeJob;
import com.zaldarix.easyTransit.network.CommunicationManager;
import com.zaldarix.easyTransit.providers.BusStopContentProvider;
import com.zaldarix.easyTransit.providers.BusStopDetailContentProvider;
import com.zaldarix.easyTransit.utility.BusArrivalCompator;
import com.zaldarix.easyTransit.utility.JSONHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BusStopActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, OnDownloadCompleted, OnListItemRefreshClick, OnRowDownloadCompleted {

    @Bind(R.id.service_list)
    ListView serviceList;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.loading_indicator)
    LoadingIndicatorView loadingIndicator;
    @Bind(R.id.empty_text)
    TextView statusText;
    /**
     * Shared by the full reload, the single-row refresh and the route-time events. It is created
     * in onCreate before any download starts.
     */
    ArrayList<ServiceItem> services;
    BusStopServiceAdapter serviceAdapter;
    private String busStopName;
    private String busStopId;
    private String stopDescription;

    /**
     * Used per row: the row's refresh button is hidden and its own spinner is shown while that row
     * reloads.
     */
    private void showLoading(View view, LoadingIndicatorView loadingIndicator) {

        view.setVisibility(View.INVISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Anchored to the service list, so the Snackbar finds its parent inside this screen's layout.
     */
    private void showSnackbar(String message) {
        final Snackbar snackbar = Snackbar.make(serviceList, message, Snackbar.LENGTH_SHORT);

        snackbar.show();
    }

    /**
     * clear() comes before addAll(), so a reload replaces both the earlier arrivals and any
     * route-time items appended by onEvent. Any parsing exception is swallowed, which leaves the
     * list as it was.
     */
    private void displayServices(JSONObject responseObj) {

        try {

            ArrayList<? extends ServiceItem> parsedServices = JSONHelper.parseBusArrivals(this, responseObj, true);


            Collections.sort(parsedServices, new BusArrivalCompator());
            services.clear();
            services.addAll(parsedServices);
            //Bus stop time job
            AppController.getInstance().getJobManager().addJobInBackground(new BusStopTimeJob(this, busStopId));
            serviceAdapter = new BusStopServiceAdapter(this, services, this);

            serviceList.setAdapter(serviceAdapter);
        } catch (Exception e) {

        } finally {

            Log.debug("Information has been download and display");
        }
    }

    /**
     * The first and last bus times join the list after the arrivals they were queued with.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusRouteTime event) {
        if (event.getDetails() != null) {
            services.addAll(event.getDetails());
            serviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the first parsed item is used, and it is put at the tapped position. There is no catch
     * here, so a bad position or a parse failure goes up to onRowDownloadCompleted's catch.
     */
    private void refreshService(JSONObject responseObj, int position) {

        try {

            ArrayList<? extends ServiceItem> parsedServices = JSONHelper.parseBusArrivals(this, responseObj, true);
            if (parsedServices != null) {
                if (parsedServices.size() > 0 && services != null) {
                    services.set(position, parsedServices.get(0));
                    serviceAdapter.notifyDataSetChanged();
                }
            }


        } finally {
            Log.debug("Item line is refreshed");
        }
    }

    /**
     * Undoes showLoading for one row: the refresh button comes back and its spinner is removed.
     */
    private void showContent(View buttonView, LoadingIndicatorView buttonLoader) {
        buttonView.setVisibility(View.VISIBLE);
        buttonLoader.setVisibility(View.GONE);
    }

    private void initServiceList() {

        services = new ArrayList<>();
    }


    /**
     * When offline, no request is made; the status text gets the message and the error state is
     * shown instead.
     */
    private void refreshServices() {

        if (NetworkHelper.isNetworkAvailable(BusStopActivity.this)) {
            //Download arrival times for the selected bus stop
            requestServices();
        } else {
            statusText.setText(getResources().getString(2131165305));
            showErrorState();
        }

    }

    /**
     * The loading state is shown before the request, and the result comes back later in
     * onTaskFinished.
     */
    private void requestServices() {
        showLoadingState();
        CommunicationManager.getInstance(this).downloadBusArrivalTime(busStopId, this);
    }

    private void readIntentExtras() {
        //Read extra parameters passed with the intent
        busStopName = getIntent().getExtras().getString("ipBUSSTOPNAME");
        busStopId = getIntent().getExtras().getString("ipBUSSTOPID");

    }


    private void showLoadingState() {

        serviceList.setVisibility(View.INVISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
    }

    private void showServiceList() {
        loadingIndicator.setVisibility(View.GONE);

        serviceList.setVisibility(View.VISIBLE);
    }

    private void showErrorState() {

        statusText.setVisibility(View.VISIBLE);
        serviceList.setVisibility(View.INVISIBLE);
    }

    /**
     * Queries the detail rows whose BusStopID matches this stop, bound through the placeholder and
     * sorted by BusNo.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String whereArgs[] = {busStopId};
        return new CursorLoader(this, BusStopDetailContentProvider.contentUri, null,
                "BusStopID = ?", whereArgs, "BusNo");

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {


    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {


    }

    /**
     * Extras are read before setupToolbar uses the name and id, and the list is created before
     * refreshServices can start a download that fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(2130968606);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        readIntentExtras();

        setupToolbar(busStopName, busStopId, true);
        initServiceList();

        refreshServices();


    }

    /**
     * A null response only reveals the list again, so earlier content stays. A response without
     * "Services" shows a Snackbar. Either way the finally block shows the list, and taskType and
     * progCode are not checked.
     */
    @Override
    public void onTaskFinished(AppHelper.eTaskType taskType, JSONObject responseObj, int progCode) {
        if (responseObj == null) {
            showServiceList();
        } else {

            try {
                if (responseObj.has("Services")) {
                    displayServices(responseObj);
                } else {
                    showSnackbar(getResources().getString(2131165277));
                }
            } catch (Exception e) {


            } finally {
                showServiceList();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(2131689474, menu);

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {

        ButterKnife.unbind(this);
        super.onDestroy();

    }

    /**
     * The favourite entry carries the stop's name, the type "BUSSTOP", the description and the id.
     * It also carries the latitude and longitude read from the first stop row that matches
     * busStopId, and that cursor is closed before the activity starts.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            case R.id.action_favorite:
                //Add favorites
                Intent addFavoriteIntent = new Intent(this, AddFavouriteActivity.class);
                addFavoriteIntent.putExtra("ipFAVVALUE", busStopName);
                addFavoriteIntent.putExtra("ipFAVTYPE", "BUSSTOP");
                addFavoriteIntent.putExtra("ipFAVDESC", stopDescription);
                addFavoriteIntent.putExtra("ipFAVCUSONE", busStopId);
                Cursor stop = getContentResolver().query(BusStopContentProvider.contentUri, new String[]{"Lat", "Lng"}, "BusStopID = ?", new String[]{busStopId}, null);
                stop.moveToFirst();
                addFavoriteIntent.putExtra("ipFAVCUSTWO", stop.getString(stop.getColumnIndex("Lat")));
                addFavoriteIntent.putExtra("ipFAVCUSTHREE", stop.getString(stop.getColumnIndex("Lng")));
                stop.close();

                startActivity(addFavoriteIntent);
                return true;
            case R.id.action_share:
                return true;

            // Reloads the whole list, unlike the per-row refresh button.
            case R.id.action_refresh:
                //Refresh Service list
                refreshServices();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The service number is read from the row's own text. The position, button and row spinner go
     * with the request so the completion callback can update that row. When offline, a Snackbar is
     * shown and the button stays as it was.
     */
    @Override
    public void onRefreshClick(View buttonView, BusArrivalItemHolder holder, int position) {

        try {

            if (NetworkHelper.isNetworkAvailable(this)) {
                CommunicationManager.getInstance(this).downloadBusArrivalTimeWithBus(busStopId, holder.serviceNumber.getText().toString(), position, buttonView, holder.loadingIndicator, this);
                showLoading(buttonView, holder.loadingIndicator);
            } else {
                showSnackbar(getResources().getString(2131165305));
            }
        } catch (Exception e) {
            Log.debug(e.getMessage());
        }
    }

    /**
     * Only BUSSTOP_SERVICNO responses change the list; other task types are ignored. The finally
     * block always restores the row's button, even after an error.
     */
    @Override
    public void onRowDownloadCompleted(View buttonView, LoadingIndicatorView buttonLoader, int position, AppHelper.eTaskType taskType, JSONObject responseObj) {
        //Just refresh the current service line item

        try {

            if (responseObj == null) {
                Log.debug("response is empty from server");
                showSnackbar(getResources().getString(2131165277));
            } else {
                if (taskType == AppHelper.eTaskType.BUSSTOP_SERVICNO) {
                    if (responseObj.has("Services")) {
                        refreshService(responseObj, position);
                    } else {
                        showSnackbar(getString(2131165277));
                    }
                }

            }


        } catch (Exception e) {


        } finally {
            showContent(buttonView, buttonLoader);
        }

    }
}
