/*
 * The home screen: a ViewPager with NearBy, Search and Favourite pages, linked to a TabLayout. The
 * toolbar menu offers sharing the app and opening the location settings. The GPS icon follows
 * whether the GPS provider is on. It is refreshed when the menu is prepared and again in onResume,
 * so it updates after the user comes back from settings. onCreate also configures a rating dialog
 * that calls this activity back through the review listeners.
 */
package com.zaldarix.easyTransit;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaldarix.easyTransit.adapters.ViewPagerHomeAdapter;
import com.zaldarix.easyTransit.common.AppHelper;
import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.controls.FiveStarsDialog;
import com.zaldarix.easyTransit.controls.NegativeReviewListener;
import com.zaldarix.easyTransit.controls.ReviewListener;
import com.zaldarix.easyTransit.fragments.FavouriteFragment;
import com.zaldarix.easyTransit.fragments.NearByFragment;
import com.zaldarix.easyTransit.fragments.SearchFragment;
import com.zaldarix.easyTransit.interfaces.OnDownloadCompleted;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NegativeReviewListener, ReviewListener, OnDownloadCompleted {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.sliding_tabs)
    TabLayout tabLayout;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.rootCoordinateLayout)
    CoordinatorLayout rootLayout;
    /**
     * Null until onPrepareOptionsMenu first runs, so an earlier updateLocationIcon call from
     * onResume does nothing.
     */
    Menu optionsMenu;

    @Override
    public void onTaskFinished(AppHelper.eTaskType taskType, JSONObject responseObj, int progCode) {

    }

    /**
     * The order of addFragment calls sets both the page order and the tab order, and the second
     * argument becomes the tab title.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerHomeAdapter adapter = new ViewPagerHomeAdapter(getSupportFragmentManager(), false);

        adapter.addFragment(NearByFragment.newInstance(), "NearBy");
        adapter.addFragment(SearchFragment.newInstance(), "Search");
        adapter.addFragment(FavouriteFragment.newInstance(), "Favourite");
        viewPager.setAdapter(adapter);


    }

    /**
     * A low rating is only logged.
     */
    @Override
    public void onNegativeReview(int stars) {

        Log.debug("It is bad review" + stars);
    }

    /**
     * A positive rating shows a thank-you Snackbar.
     */
    @Override
    public void onReview(int stars) {

        showSnackbar(getResources().getString(2131165321));
    }

    /**
     * Anchored to the CoordinatorLayout, so the Snackbar appears at the bottom of this screen.
     */
    private void showSnackbar(String message) {
        final Snackbar snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_SHORT);


        snackbar.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968609);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);


        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // This activity is set as both listeners, so onNegativeReview and onReview receive the
        // chosen star count.
        FiveStarsDialog fiveStarsDialog;
        fiveStarsDialog = new FiveStarsDialog(this, "developer@mail.example");
        fiveStarsDialog.setRateText(getString(2131165320))
                .setTitle(getString(2131165267))
                .setForceMode(false)
                .setStarsNumber(2)
                .setNegativeReviewListener(this)
                .setReviewListener(this)
                .setTriggerCount(10);


    }

    /**
     * Checks the GPS provider each time it is called and picks one of two icons depending on
     * whether the provider is enabled.
     */
    private void updateLocationIcon() {
        if (optionsMenu != null) {
            MenuItem gpsItem = optionsMenu.findItem(R.id.action_gps);


            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsItem.setIcon(2130837657);

            } else {
                gpsItem.setIcon(2130837656);
            }

        }

    }

    /**
     * Sends plain text with the app name and its store link. FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
     * means the chosen share target is cleared from this task when the task is reset.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Download "
                + getResources().getString(2131165267)
                + " app from \n" + AppHelper.getPlayStoreUrl(this));


        startActivity(Intent.createChooser(shareIntent, getString(2131165267)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(2131689475, menu);


        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_share:

                shareApp();
                return true;
            // Opens the system location settings; when the user returns, onResume refreshes the
            // GPS icon.
            case R.id.action_gps:
                Intent intentGps = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intentGps);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs before the menu is shown, so the menu reference is stored here and the icon is updated
     * on it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        optionsMenu = menu;

        updateLocationIcon();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.debug("OnResume");
        updateLocationIcon();
    }
}
