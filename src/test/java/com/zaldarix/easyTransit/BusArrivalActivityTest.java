package com.zaldarix.easyTransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.zaldarix.easyTransit.adapters.BusArrivalItemHolder;
import com.zaldarix.easyTransit.models.BusStopBusItem;
import com.zaldarix.easyTransit.providers.BusRouteContentProvider;
import com.zaldarix.easyTransit.providers.BusStopContentProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class BusArrivalActivityTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        startDataMall();
        startProviders();
    }

    /** A device creates the manifest's providers at process start; Robolectric only on request. */
    static void startProviders() {
        Robolectric.setupContentProvider(BusStopContentProvider.class);
        Robolectric.setupContentProvider(BusRouteContentProvider.class);
    }

    /** The stand-in's own answer for a stop, asked directly: the test's oracle. */
    static JSONObject standIn(String stopId, String busNo) throws Exception {
        String url = System.getProperty("easytransit.arrival.url") + "?BusStopID=" + stopId
                + (busNo == null ? "" : "&ServiceNo=" + busNo);
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /**
     * Asserts a shown arrival against the stand-in's answers from just before the screen asked and
     * from now: its minutes, or the given texts. A bus may leave between the two answers, not twice.
     */
    static void assertArrivalShown(JSONObject before, String shown, int arriving, int notRunning) throws Exception {
        JSONObject service = before.getJSONArray("Services").getJSONObject(0);
        JSONObject now = standIn(before.getString("BusStopID"), service.getString("ServiceNo"));
        try {
            assertArrival(service, shown, arriving, notRunning);
        } catch (AssertionError moved) {
            assertArrival(now.getJSONArray("Services").getJSONObject(0), shown, arriving, notRunning);
        }
    }

    private static void assertArrival(JSONObject service, String shown, int arriving, int notRunning) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (!service.getString("Status").equals("In Operation")) {
            assertEquals(app.getString(notRunning), shown);
            return;
        }
        long due = OffsetDateTime.parse(service.getJSONObject("NextBus").getString("EstimatedArrival"))
                .toInstant().toEpochMilli();
        long minutes = (due - System.currentTimeMillis()) / 60000;
        // the app worked its minutes out a moment earlier, so it may show one more
        double seen = shown.equals(app.getString(arriving)) ? 0 : Double.parseDouble(shown);
        assertEquals(Math.max(0, minutes) + 0.5, seen, 0.5);
    }

    static void assertArrivalShown(JSONObject before, BusArrivalItemHolder row) throws Exception {
        TextView shown = row.messageText.getVisibility() == View.VISIBLE ? row.messageText : row.arrivalTime;
        assertArrivalShown(before, shown.getText().toString(), R.string.arriving_text, R.string.bus_not_in_operation_error);
    }

    static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    static boolean showsText(View root, String text) {
        for (View v : views(root, TextView.class))
            if (v.isShown() && text.contentEquals(((TextView) v).getText())) return true;
        return false;
    }

    private BusArrivalActivity launch(String stopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusArrivalActivity.class)
                .putExtra("ipBUSSTOPID", stopId).putExtra("ipBUSSTOPNAME", "Saltmarsh Int")
                .putExtra("ipBUSSTOPLAT", "1.314200").putExtra("ipBUSSTOPLNG", "103.862100");
        return Robolectric.buildActivity(BusArrivalActivity.class, intent).setup().visible().get();
    }

    @Test
    public void arrivalsListedSortedWithMinutesRowRefreshAndBusMarkers() throws Exception {
        JSONObject before = standIn("10085", "12");
        BusArrivalActivity activity = launch("10085");
        ListView list = activity.findViewById(R.id.busList);
        idleUntil(() -> list.getChildCount() == 2);
        BusArrivalItemHolder first = (BusArrivalItemHolder) list.getChildAt(0).getTag();
        assertEquals("12", first.serviceNumber.getText().toString());
        assertEquals("85", ((BusArrivalItemHolder) list.getChildAt(1).getTag()).serviceNumber.getText().toString());
        assertArrivalShown(before, first);

        // the user's stop plus one marker per bus the stand-in places on the map
        int running = 0;
        JSONArray services = standIn("10085", null).getJSONArray("Services");
        for (int i = 0; i < services.length(); i++)
            if (!services.getJSONObject(i).getJSONObject("NextBus").getString("Latitude").isEmpty()) running++;
        assertEquals(1 + running, markers(activity));

        // a refresh of the first row replaces that row's item with a fresh answer
        ((BusStopBusItem) list.getAdapter().getItem(0)).setDestinationName("stale");
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        idleUntil(() -> "stale".contentEquals(destination(list, 0)));
        ((BusArrivalItemHolder) list.getChildAt(0).getTag()).refreshButton.performClick();
        idleUntil(() -> !"stale".contentEquals(destination(list, 0)));
        assertEquals("Harbourlight Ter", destination(list, 0).toString());
        assertEquals("12", ((BusArrivalItemHolder) list.getChildAt(0).getTag()).serviceNumber.getText().toString());
        assertEquals(1 + running, markers(activity));
    }

    private static CharSequence destination(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.busTypeName)).getText();
    }

    private static int markers(BusArrivalActivity activity) {
        int n = 0;
        for (View v : views(activity.findViewById(R.id.map), View.class)) if (v.getTag() instanceof Marker) n++;
        return n;
    }

    @Test
    public void offlineShowsNoInternetAndUnknownStopShowsNoRecords() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        BusArrivalActivity offline = launch("10085");
        idleUntil(() -> showsText(offline.getWindow().getDecorView(), offline.getString(R.string.NoInternetConnection)));
        shadowOf(cm).setActiveNetworkInfo(online);

        BusArrivalActivity unknown = launch("99999");
        idleUntil(() -> unknown.findViewById(R.id.emptyElement).isShown());
    }
}
