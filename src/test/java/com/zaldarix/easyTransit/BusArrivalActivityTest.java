/*
 * Checks BusArrivalActivity against the arrival server that startDataMall runs before each test.
 * Shown arrivals are compared with the server's own answers, which standIn fetches directly over
 * HTTP. Those answers change over time, so assertArrivalShown compares first with the answer taken
 * just before launch and, on failure, with a fresh one. Rows are read through the
 * BusArrivalItemHolder that each row view carries as its tag. Map markers are counted as the map's
 * child views tagged with a Marker.
 */
package com.zaldarix.easyTransit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.zaldarix.easyTransit.adapters.BusArrivalItemHolder;
import com.zaldarix.easyTransit.models.BusStopBusItem;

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
import java.util.Locale;
import java.util.Scanner;

public class BusArrivalActivityTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        startDataMall();
    }

    /** The stand-in's own answer, asked directly. */
    static JSONObject standIn(String stopId, String busNo) throws Exception {
        // Uses the address that startDataMall stored in the system property, with the stop and
        // service as query parameters.
        String url = System.getProperty("easytransit.arrival.url") + "?BusStopID=" + stopId + "&ServiceNo=" + busNo;
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes the scanner return the whole response as a single token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /**
     * Asserts a shown arrival against the stand-in's answers from just before the screen asked and
     * from now: its minutes, or the given texts. A bus may leave between the two answers, not twice.
     */
    static void assertArrivalShown(JSONObject before, String shown, int arriving, int notRunning) throws Exception {
        // Only the first service is checked: the one asked for by ServiceNo.
        JSONObject service = before.getJSONArray("Services").getJSONObject(0);
        JSONObject now = standIn(before.getString("BusStopID"), service.getString("ServiceNo"));
        try {
            assertArrival(service, shown, arriving, notRunning);
        } catch (AssertionError moved) {
            // This is a second try against the current answer. If it also fails, its
            // AssertionError fails the test.
            assertArrival(now.getJSONArray("Services").getJSONObject(0), shown, arriving, notRunning);
        }
    }

    private static void assertArrival(JSONObject service, String shown, int arriving, int notRunning) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Any status other than "In Operation" must show the not-running text.
        if (!service.getString("Status").equals("In Operation")) {
            assertEquals(app.getString(notRunning), shown);
            return;
        }
        long due = OffsetDateTime.parse(service.getJSONObject("NextBus").getString("EstimatedArrival"))
                .toInstant().toEpochMilli();
        // Integer division truncates toward zero, so a bus due in 150 seconds gives 2 minutes, and
        // one 30 seconds overdue gives 0.
        long minutes = (due - System.currentTimeMillis()) / 60000;
        // the app worked its minutes out a moment earlier, so it may show one more
        double seen = shown.equals(app.getString(arriving)) ? 0 : Double.parseDouble(shown);
        // The expected value is centred half a minute above the computed minutes, with a tolerance
        // of half a minute, so a count of 3 accepts 3 or 4 shown. The arriving text counts as 0
        // and so passes only when the count is 0.
        assertEquals(Math.max(0, minutes) + 0.5, seen, 0.5);
    }

    static void assertArrivalShown(JSONObject before, BusArrivalItemHolder row) throws Exception {
        // A row shows a message in messageText when that is visible, and its minutes in
        // arrivalTime otherwise.
        TextView shown = row.messageText.getVisibility() == View.VISIBLE ? row.messageText : row.arrivalTime;
        assertArrivalShown(before, shown.getText().toString(), R.string.arriving_text, R.string.bus_not_in_operation_error);
    }

    private static BusArrivalActivity launch(String stopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusArrivalActivity.class)
                .putExtra("ipBUSSTOPID", stopId).putExtra("ipBUSSTOPNAME", "Saltmarsh Int")
                .putExtra("ipBUSSTOPLAT", "1.314200").putExtra("ipBUSSTOPLNG", "103.862100");
        // visible() attaches the window, so the list lays out its rows and the map adds its views.
        return Robolectric.buildActivity(BusArrivalActivity.class, intent).setup().visible().get();
    }

    private static BusArrivalItemHolder row(ListView list, int position) {
        // getChildAt indexes the laid-out rows, which match list positions only while the list is
        // not scrolled.
        return (BusArrivalItemHolder) list.getChildAt(position).getTag();
    }

    private static String destination(ListView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.busTypeName)).getText().toString();
    }

    /** Whether a shown view of the screen has the text (a message, a snackbar). */
    static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // isShown excludes views that are hidden themselves or sit inside a hidden parent.
        for (View v : found) if (v.isShown()) return true;
        return false;
    }

    /** Marker views on the map: the user's stop plus one per bus with a position. */
    static int markers(BusArrivalActivity activity) {
        // The markers are counted among the children of the map container's first child.
        ViewGroup map = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.map)).getChildAt(0);
        int n = 0;
        for (int i = 0; i < map.getChildCount(); i++) if (map.getChildAt(i).getTag() instanceof Marker) n++;
        return n;
    }

    @Test
    public void arrivalsSortedWithMinutesBusMarkersAndRowRefresh() throws Exception {
        // Taken before launch, this is the earlier answer that assertArrivalShown falls back from.
        JSONObject before = standIn("10085", "12");
        BusArrivalActivity activity = launch("10085");
        ListView list = activity.findViewById(R.id.busList);
        idleUntil(() -> list.getChildCount() == 2);
        // The rows must be sorted, with service 12 before 85.
        assertEquals("12", row(list, 0).serviceNumber.getText().toString());
        assertEquals("85", row(list, 1).serviceNumber.getText().toString());
        assertArrivalShown(before, row(list, 0));
        int running = 0;
        for (int i = 0; i < 2; i++) if (row(list, i).timesLayout.getVisibility() == View.VISIBLE) running++;
        // Expects one stop marker plus one marker per row whose times are shown.
        assertEquals(1 + running, markers(activity));

        // a row view reused from a bus of unknown load shows the next bus's load again
        BusStopBusItem bus = (BusStopBusItem) list.getAdapter().getItem(0);
        String load = bus.getNextBus2Type();
        // Binds a new row view while the load is unknown, then restores the load and rebinds that
        // same view. The load icon must be visible again rather than stay hidden from the earlier
        // binding.
        bus.setNextBus2Type("unknown");
        View reused = list.getAdapter().getView(0, null, list);
        bus.setNextBus2Type(load);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, reused, list).findViewById(R.id.loadIcon1).getVisibility());

        // a refresh of the first row replaces that row's bus with a fresh answer
        ((BusStopBusItem) list.getAdapter().getItem(0)).setDestinationName("stale");
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        // Waits until "stale" is drawn, so a later change of the text can only come from the
        // refresh.
        idleUntil(() -> destination(list).equals("stale"));
        row(list, 0).refreshButton.performClick();
        idleUntil(() -> !destination(list).equals("stale"));
        // The fresh answer's destination for service 12 replaces the stale one, and the row stays
        // on the same service.
        assertEquals("Harbourlight Ter", destination(list));
        assertEquals("12", row(list, 0).serviceNumber.getText().toString());
        assertEquals(1 + running, markers(activity));
    }

    @Test
    public void busMarkerTellsItsDistanceInAnyLocaleAndTheMapIsAskedForOncePerScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusArrivalActivity.class)
                .putExtra("ipBUSSTOPID", "10051").putExtra("ipBUSSTOPNAME", "Orchid Lane Blk 12")
                .putExtra("ipBUSSTOPLAT", "1.279800").putExtra("ipBUSSTOPLNG", "103.846100");
        ActivityController<BusArrivalActivity> screen = Robolectric.buildActivity(BusArrivalActivity.class, intent).setup().visible();
        BusArrivalActivity activity = screen.get();
        ListView list = activity.findViewById(R.id.busList);
        // A count above 1 means at least one bus marker has joined the stop marker.
        idleUntil(() -> list.getChildCount() == 2 && markers(activity) > 1);
        int shown = markers(activity);

        // a tapped bus tells its distance in a locale with a decimal comma too
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma. The finally block restores the old
        // default even if the click throws.
        Locale.setDefault(Locale.GERMANY);
        try {
            ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.map)).getChildAt(0)).getChildAt(shown - 1).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        idleUntil(() -> shows(activity, " km away from you."));

        // resumed again, the screen adds no second stop marker; recreated, it keeps one map
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Resuming must not add a second stop marker.
        assertEquals(shown, markers(activity));
        BusArrivalActivity recreated = screen.recreate().get();
        idleUntil(() -> markers(recreated) == shown);
        // The recreated screen's map container holds a single child, so the screen still has one
        // map.
        assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.map)).getChildCount());
    }

    @Test
    public void offlineShowsNoInternetAndUnknownStopShowsNoRecords() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network reported, the screen must show the no-internet message. The old
        // network is restored afterwards so the next launch can reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        BusArrivalActivity offline = launch("10085");
        idleUntil(() -> shows(offline, offline.getString(R.string.NoInternetConnection)));
        shadowOf(cm).setActiveNetworkInfo(online);

        // Stop 99999 is unknown, so the screen must show the no-records message instead of rows.
        BusArrivalActivity unknown = launch("99999");
        idleUntil(() -> shows(unknown, unknown.getString(R.string.NoRecordsFound)));
    }
}
