/*
 * Checks the main screen's three tab titles, the share action and the GPS action. Sharing opens a
 * chooser wrapping an ACTION_SEND text. The GPS icon follows the GPS provider state, is read again
 * after a pause and resume, and the action opens the location source settings.
 */
package com.zaldarix.easyTransit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

    @Test
    public void tabsShareAndGps() {
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // GPS is turned off before the screen is built, so the menu starts with the off icon.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        shadowOf(getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("NearBy", tabs.getTabAt(0).getText());
        assertEquals("Search", tabs.getTabAt(1).getText());
        assertEquals("Favourite", tabs.getTabAt(2).getText());

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Share must go through a chooser, with the send intent held in EXTRA_INTENT.
        menu.performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Download Easy Transit app from \nmarket://details?id=com.zaldarix.easyTransit",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // getCreatedFromResId tells which drawable resource the icon was loaded from.
        assertEquals(R.drawable.ic_gps_off, shadowOf(menu.findItem(R.id.action_gps).getIcon()).getCreatedFromResId());
        menu.performIdentifierAction(R.id.action_gps, 0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The same menu object is checked after pause and resume, so the icon must be updated in
        // place once the provider is enabled.
        screen.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.ic_gps_on, shadowOf(menu.findItem(R.id.action_gps).getIcon()).getCreatedFromResId());
    }
}
