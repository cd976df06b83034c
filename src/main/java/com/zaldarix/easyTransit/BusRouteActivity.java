/*
 * Shows one bus service's routes as swipeable pages. onCreate reads the service and stop details
 * from the intent extras, shows the loading indicator and starts a cursor loader that queries
 * route rows for the bus number, ordered by RDir. onLoadFinished copies the first row into the
 * first-route fields, and also copies the second row when the cursor holds exactly two rows. It
 * then builds one or two route fragments whose argument Bundles come from buildArguments, and
 * shows the tabs only for two routes. The content is revealed in a finally block, so the spinner
 * is cleared even on an empty result or an error.
 */
package com.zaldarix.easyTransit;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaldarix.easyTransit.adapters.ViewPagerRouteAdapter;
import com.zaldarix.easyTransit.animations.LoadingIndicatorView;
import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.events.EventCurrentRoute;
import com.zaldarix.easyTransit.fragments.RouteOneFragment;
import com.zaldarix.easyTransit.fragments.RouteTwoFragment;
import com.zaldarix.easyTransit.providers.BusRouteContentProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusRouteActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Stop and service details taken from the intent extras; they are copied into both route
     * Bundles, and busNo also drives the loader query.
     */
    String busNo;
    String busStopId;
    String busStopName;
    int wheelchair;
    String busOperators;
    /**
     * The first* values come from the first cursor row and the second* values from the second, in
     * RDir order.
     */
    int firstRouteNo, secondRouteNo;
    int firstRouteId, secondRouteId;
    /**
     * Set to true only when the cursor has exactly two rows; nothing here sets it back to false.
     */
    boolean twoPanel = false;
    String firstRouteName, secondRouteName;
    String firstMorningTime;
    String firstMorningPeakTime;
    String firstEveningTime;
    String firstEveningPeakTime;
    String secondMorningTime;
    String secondMorningPeakTime;
    String secondEveningTime;
    String secondEveningPeakTime;
    boolean resumed;
    RouteOneFragment routeOneFragment;
    RouteTwoFragment routeTwoFragment;
    /**
     * Latest cursor delivered by the loader; cleared on reset and on destroy.
     */
    private Cursor cursor;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.sliding_tabs)
    TabLayout tabLayout;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.content_layout)
    RelativeLayout contentLayout;
    @Bind(R.id.loading_indicator)
    LoadingIndicatorView loadingIndicator;


    /**
     * Both routes use the same keys, so a route fragment reads its data the same way whichever
     * route it shows; only the values differ. The five shared stop extras are copied unchanged,
     * and isFirstRoute picks the field set. For example, with a two-row result, true yields the
     * row that sorted first by RDir and false yields the other row.
     */
    private Bundle buildArguments(boolean isFirstRoute) {


        Bundle bundle = new Bundle();
        //Common parameters for both routes
        bundle.putString("ipBUSNO", busNo);
        bundle.putString("ipBUSSTOPID", busStopId);
        bundle.putString("ipBUSSTOPNAME", busStopName);
        bundle.putInt("ipBUSWHEELCHAIR", wheelchair);
        bundle.putString("ipBUSOPES", busOperators);

        if (isFirstRoute) {
            Log.debug("firstRouteID-> " + firstRouteId);
            bundle.putInt("ipROUTEHID", firstRouteId);
            bundle.putInt("ipROUTENO", firstRouteNo);
            bundle.putString("ipBUS_MORTIME", firstMorningTime);
            bundle.putString("ipBUS_MORTIME_PEAK", firstMorningPeakTime);
            bundle.putString("ipBUS_EVETIME", firstEveningTime);
            bundle.putString("ipBUS_EVETIME_PEAK", firstEveningPeakTime);
            bundle.putString("ipBUS_ROU_STATION", firstRouteName);

        } else {
            Log.debug("secondRouteID-> " + secondRouteId);
            bundle.putInt("ipROUTEHID", secondRouteId);
            bundle.putInt("ipROUTENO", secondRouteNo);
            bundle.putString("ipBUS_MORTIME", secondMorningTime);
            bundle.putString("ipBUS_MORTIME_PEAK", secondMorningPeakTime);
            bundle.putString("ipBUS_EVETIME", secondEveningTime);
            bundle.putString("ipBUS_EVETIME_PEAK", secondEveningPeakTime);
            bundle.putString("ipBUS_ROU_STATION", secondRouteName);

        }

        return bundle;
    }

    /**
     * Runs on the main thread because it touches the ViewPager; the event's route id is used
     * directly as the page index (0 for the first route, 1 for the second).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCurrentRoute event) {
        viewPager.setCurrentItem(event.getRouteId());
    }

    public void saveRouteState(Bundle outState) {
    }

    public void restoreRouteState(Bundle savedRouteState) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //Save state

        saveRouteState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * GONE rather than INVISIBLE, so a single route takes no space for an empty tab strip.
     */
    private void setTabLayoutVisible(boolean visible) {

        if (visible) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            Log.debug("Single Panel -1 ");
            tabLayout.setVisibility(View.GONE);

        }
    }

    /**
     * The content is made INVISIBLE so it keeps its layout size while hidden; showContent brings
     * it back.
     */
    private void showLoading() {
        contentLayout.setVisibility(View.INVISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showLoading by showing the content and removing the indicator.
     */
    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * getExtras() must be non-null, so the starting intent has to carry these extras. A missing
     * string key reads as null, and a missing wheelchair key reads as 0.
     */
    private void readIntentExtras() {
        //Read extra parameters passed with the intent
        busNo = getIntent().getExtras().getString("ipBUSNO");
        busStopId = getIntent().getExtras().getString("ipBUSSTOPID");
        busStopName = getIntent().getExtras().getString("ipBUSSTOPNAME");
        wheelchair = getIntent().getExtras().getInt("ipBUSWHEELCHAIR");
        busOperators = getIntent().getExtras().getString("ipBUSOPES");


    }

    /**
     * Page 0 is the first route and page 1 the second; the titles are added in the same order, so
     * each tab is labelled with its own route name.
     */
    private void setupTwoPanelRoutes() {

        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();

        routeOneFragment = RouteOneFragment.newInstance();

        //***** First Route Arguments**//
        Bundle firstRouteArgs = buildArguments(true);
        routeOneFragment.setArguments(firstRouteArgs);
        fragmentList.add(routeOneFragment);
        titleList.add(firstRouteName);


        Log.info("setMutlipleFragments CALLED");
        routeTwoFragment = RouteTwoFragment.newInstance();
        Bundle secondRouteArgs = buildArguments(false);
        routeTwoFragment.setArguments(secondRouteArgs);
        fragmentList.add(routeTwoFragment);
        titleList.add(secondRouteName);

        ViewPagerRouteAdapter routeAdapter = new ViewPagerRouteAdapter(
                getSupportFragmentManager(), fragmentList, titleList, false);
        viewPager.setAdapter(routeAdapter);

    }

    /**
     * The same setup as the two-panel case, cut down to the first route, so the adapter has
     * exactly one page.
     */
    private void setupSinglePanelRoute() {

        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        Bundle firstRouteArgs = buildArguments(true);
        routeOneFragment = RouteOneFragment.newInstance();
        routeOneFragment.setArguments(firstRouteArgs);
        fragmentList.add(routeOneFragment);
        titleList.add(firstRouteName);
        ViewPagerRouteAdapter routeAdapter = new ViewPagerRouteAdapter(
                getSupportFragmentManager(), fragmentList, titleList, false);
        viewPager.setAdapter(routeAdapter);
    }

    /**
     * The id and args are ignored; busNo is bound to the "?" placeholder, and sorting by RDir
     * fixes which row becomes the first route.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String where[] = {busNo};

        return new CursorLoader(this, BusRouteContentProvider.contentUri, null,
                "BusNo =" + " ?", where, "RDir");

    }

    /**
     * The loader owns the cursor and may close it, so the reference is dropped here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        cursor = null;


    }

    /**
     * Traced by row count: zero rows makes moveToFirst fail and builds no pages; one row gives a
     * single panel; exactly two give two panels. With three or more rows only the first is read
     * and twoPanel stays as it was. Any exception is swallowed, and finally always swaps the
     * spinner for the content.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        cursor = data;

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    firstRouteName = cursor.getString(cursor.getColumnIndex("RName"));
                    firstRouteNo = cursor.getInt(cursor.getColumnIndex("RDir"));
                    firstRouteId = cursor.getInt(cursor.getColumnIndex("RID"));
                    firstMorningTime = cursor.getString(cursor.getColumnIndex("BusAMOFFInter"));
                    firstMorningPeakTime = cursor.getString(cursor.getColumnIndex("BusAMPKInter"));
                    firstEveningTime = cursor.getString(cursor.getColumnIndex("BusPMOFFInter"));
                    firstEveningPeakTime = cursor.getString(cursor.getColumnIndex("BusPMPKInter"));
                    firstRouteNo = cursor.getInt(cursor.getColumnIndex("RDir"));
                    firstRouteId = cursor.getInt(cursor.getColumnIndex("RID"));
                    // An exact match: only a two-row result fills the second-route fields.
                    if (cursor.getCount() == 2) {
                        twoPanel = true;


                        cursor.moveToNext();

                        secondRouteName = cursor.getString(cursor.getColumnIndex("RName"));
                        secondRouteNo = cursor.getInt(cursor.getColumnIndex("RDir"));
                        secondRouteId = cursor.getInt(cursor.getColumnIndex("RID"));
                        secondMorningTime = cursor.getString(cursor.getColumnIndex("BusAMOFFInter"));
                        secondMorningPeakTime = cursor.getString(cursor.getColumnIndex("BusAMPKInter"));
                        secondEveningTime = cursor.getString(cursor.getColumnIndex("BusPMOFFInter"));
                        secondEveningPeakTime = cursor.getString(cursor.getColumnIndex("BusPMPKInter"));

                    }


                    //Setup Fragments
                    if (twoPanel) {
                        Log.debug("TWO PANEL BUS ROUTE");
                        setTabLayoutVisible(true);
                        setupTwoPanelRoutes();
                        // Called after the adapter is set, so the TabLayout builds its tabs from
                        // the adapter's page titles.
                        tabLayout.setupWithViewPager(viewPager);
                    } else {
                        Log.debug("SINGLE PANEL BUS ROUTE");
                        setTabLayoutVisible(false);
                        setupSinglePanelRoute();
                        tabLayout.setupWithViewPager(viewPager);
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            showContent();
        }


    }

    /**
     * The views are bound before setSupportActionBar and the loader use them. When state is saved,
     * the fields come from restoreRouteState rather than the intent. setupToolbar needs busNo, so
     * it runs after that branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(2130968605);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        if (savedInstanceState != null) {
            restoreRouteState(savedInstanceState);
        } else {
            readIntentExtras();
        }


        setupToolbar(busNo, true);
        // Id 100 lets the LoaderManager reconnect to the same loader when the activity is
        // recreated, instead of starting a new query.
        getSupportLoaderManager().initLoader(100, null, this);

        showLoading();


    }


    @Override
    protected void onDestroy() {


        cursor = null;
        super.onDestroy();

    }

    /**
     * The toolbar's home button closes this screen; every other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


}
