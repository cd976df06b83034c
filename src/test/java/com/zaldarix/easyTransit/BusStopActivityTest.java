/*
 * Opens the stop services screen for stop 10085 and checks its single adapter list. The list holds
 * the arrival rows first, then day-by-day first and last bus rows for each route. The test then
 * turns the network off and checks that a row's refresh button reports the missing connection.
 */
package com.zaldarix.easyTransit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldarix.easyTransit.adapters.BusArrivalItemHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BusStopActivityTest extends AppTestBase {

    /**
     * Reads the text of the TextView with this id inside a row. It fails with a cast error if the
     * id names another view type.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void arrivalsThenFirstAndLastBusRows() throws Exception {
        startDataMall();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusStopActivity.class)
                .putExtra("ipBUSSTOPID", "10085").putExtra("ipBUSSTOPNAME", "Saltmarsh Int");
        JSONObject before = BusArrivalActivityTest.standIn("10085", "12");
        BusStopActivity activity = Robolectric.buildActivity(BusStopActivity.class, intent).setup().visible().get();
        ListView list = activity.findViewById(R.id.service_list);
        // two buses, then weekday/Saturday/Sunday rows for each of the three routes through the stop
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        ListAdapter adapter = list.getAdapter();

        // Each row is inflated fresh with a null convert view, and its BusArrivalItemHolder is
        // read from the view tag.
        BusArrivalItemHolder first = (BusArrivalItemHolder) adapter.getView(0, null, list).getTag();
        assertEquals("12", first.serviceNumber.getText().toString());
        BusArrivalActivityTest.assertArrivalShown(before, first);
        assertEquals("85", ((BusArrivalItemHolder) adapter.getView(1, null, list).getTag()).serviceNumber.getText().toString());

        String[][] bus85 = {{"Weekdays", "06:00 AM", "11:20 PM"}, {"Saturday", "06:10 AM", "11:20 PM"},
                {"Sunday / Public holiday", "06:30 AM", "10:50 PM"}};
        for (int i = 0; i < 3; i++) {
            // Positions 8 to 10 are the last three rows, the day rows of the third route, which
            // the test expects to be bus 85's.
            View row = adapter.getView(8 + i, null, list);
            assertEquals(bus85[i][0], text(row, R.id.serviceDetailIcon));
            assertEquals(bus85[i][1], text(row, R.id.serviceDetailValue1));
            assertEquals(bus85[i][2], text(row, R.id.serviceDetailValue2));
        }

        // offline, a row's refresh says so though no view holds focus
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo is how the shadow ConnectivityManager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        first.refreshButton.performClick();
        // The message is looked for with BusArrivalActivityTest.shows, because the comment above
        // says no view holds focus when the refresh is pressed.
        idleUntil(() -> BusArrivalActivityTest.shows(activity, activity.getString(R.string.NoInternetConnection)));
    }
}
