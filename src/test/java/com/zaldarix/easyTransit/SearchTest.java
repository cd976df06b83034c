/*
 * Types into the Search tab's input and checks the result list. Two characters list matching buses
 * or stops, and one character empties the list. Tapping a bus opens its route, and tapping a stop
 * opens its arrivals.
 */
package com.zaldarix.easyTransit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTestBase {

    private static String row(ListView list, int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void twoCharactersListBusesAndStopsOneClearsTapOpens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText input = main.findViewById(R.id.editTxtSearch);
        ListView list = main.findViewById(R.id.search_result_list);

        // "12" matches one bus, shown with its operator as the subtext.
        input.setText("12");
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("12", row(list, 0, R.id.textViewSearchText));
        assertEquals("SBST", row(list, 0, R.id.textViewSearchSubText));
        list.performItemClick(null, 0, 0);
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(BusRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("12", route.getStringExtra("ipBUSNO"));

        // Two characters that match nothing leave an empty list.
        input.setText("Zz");
        idleUntil(() -> list.getAdapter().getCount() == 0);

        // "Ma" matches one stop name, and the subtext is its stop code.
        input.setText("Ma");
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Marigold Sq Stn Exit A", row(list, 0, R.id.textViewSearchText));
        assertEquals("10011", row(list, 0, R.id.textViewSearchSubText));
        list.performItemClick(null, 0, 0);
        Intent arrival = shadowOf(main).getNextStartedActivity();
        assertEquals(BusArrivalActivity.class.getName(), arrival.getComponent().getClassName());
        assertEquals("10011", arrival.getStringExtra("ipBUSSTOPID"));

        input.setText("M");
        // No wait here: dropping to one character must empty the list at once.
        assertEquals(0, list.getAdapter().getCount());
    }
}
