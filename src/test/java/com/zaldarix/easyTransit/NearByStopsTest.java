/*
 * Covers the NearBy tab, in three tests. Without a location fix, the list and the map markers show
 * four stops, and tapping a marker or a row opens arrivals for that stop. Stopping the screen
 * disconnects its location client, starting it connects one again, and recreating it keeps one
 * map. A granted location fix narrows the list to the stops near it, nearest first.
 */
package com.zaldarix.easyTransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.zaldarix.easyTransit.fragments.NearByFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class NearByStopsTest extends AppTestBase {

    /**
     * Inflates the row at this position with no convert view and reads one TextView's text from
     * it.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraCentreListsStopsWithin300mWithBusesAndMarkersTapOpensArrivals() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.nearby_list);
        idleUntil(() -> list.getAdapter() != null);

        // With no location fix the list shows these four stops in this order.
        String[] names = {"Marigold Sq Stn Exit A", "Opp Marigold Sq Stn", "Copperleaf Hall", "Bellwood Ctr"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(list, i, R.id.textViewSearchText));
        }
        // The subtext is the stop code, two spaces, then the services at the stop joined by ", ".
        assertEquals("10011  12, 7", text(list, 0, R.id.textViewSearchSubText));
        // The markers are the children of the map view's first child, one per listed stop.
        ViewGroup markers = (ViewGroup) ((ViewGroup) main.findViewById(R.id.map)).getChildAt(0);
        assertEquals(names.length, markers.getChildCount());

        // Marker 3 lines up with row 3, Bellwood Ctr, whose id, name and coordinates go into the
        // arrivals intent.
        markers.getChildAt(3).performClick();
        Intent arrival = shadowOf(main).getNextStartedActivity();
        assertEquals(BusArrivalActivity.class.getName(), arrival.getComponent().getClassName());
        assertEquals("10035", arrival.getStringExtra("ipBUSSTOPID"));
        assertEquals("Bellwood Ctr", arrival.getStringExtra("ipBUSSTOPNAME"));
        assertEquals("1.288410", arrival.getStringExtra("ipBUSSTOPLAT"));
        assertEquals("103.850720", arrival.getStringExtra("ipBUSSTOPLNG"));

        // A row tap at position 1 must open arrivals for the second stop, with no row view needed.
        list.performItemClick(null, 1, 0);
        assertEquals("10019", shadowOf(main).getNextStartedActivity().getStringExtra("ipBUSSTOPID"));
    }

    @Test
    public void stoppedScreenLetsItsLocationClientGoAndRecreatedOneKeepsOneMap() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Reflection reads NearByFragment's private apiClient field.
        Field client = NearByFragment.class.getDeclaredField("apiClient");
        client.setAccessible(true);
        // The NearBy fragment is found by the "android:switcher:<pager id>:<position>" tag that
        // the pager adapter gives page 0.
        Object nearby = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        GoogleApiClient first = (GoogleApiClient) client.get(nearby);
        idleUntil(first::isConnected);
        screen.pause().stop();
        // The client read before stop() must be disconnected after it.
        assertFalse(first.isConnected());
        screen.start();
        // The field is read again after start(), in case start() has put a new client in it.
        idleUntil(((GoogleApiClient) client.get(nearby))::isConnected);

        MainActivity recreated = screen.resume().recreate().get();
        ListView list = recreated.findViewById(R.id.nearby_list);
        idleUntil(() -> list.getAdapter() != null);
        // After recreation the map view must hold one child.
        assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.map)).getChildCount());
    }

    @Test
    public void locationFixListsOnlyStopsWithin300mNearestFirst() throws Exception {
        // The permission is granted before the screen is built, so the fragment can receive the
        // simulated fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.nearby_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        // At stop 10035: 10019 lies 288 m away, 10011 353 m; the table holds 10019 before 10035.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.288410);
        fix.setLongitude(103.850720);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Of the four stops, only two stay. Bellwood Ctr is first because the fix sits on it, and
        // Opp Marigold Sq Stn at 288 m comes second. 10011 at 353 m is dropped.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Bellwood Ctr", text(list, 0, R.id.textViewSearchText));
        assertEquals("Opp Marigold Sq Stn", text(list, 1, R.id.textViewSearchText));
    }
}
