/*
 * Covers the Favourite tab of MainActivity in two ways. One test writes favourites straight to the
 * database and checks the empty view, the row texts, and which screen each row's tap opens with
 * which extras. The other saves a stop through the favourite action of the stop services screen,
 * then follows the new row into the arrivals screen. The arrivals screen must list the buses and
 * place a marker there.
 */
package com.zaldarix.easyTransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldarix.easyTransit.database.DatabaseManager;
import com.zaldarix.easyTransit.models.FavouriteItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FavouritesTest extends AppTestBase {

    /** Saves a favourite as AddFavouriteActivity fills it: each field one slot along from its name. */
    private static void save(String category, String note, String type, String value, String desc, String one, String two, String three) {
        FavouriteItem item = new FavouriteItem();
        item.setFavName(category);
        item.setFavType(note);
        item.setFavValue(type);
        item.setFavRemarks(value);
        item.setCusOne(desc);
        item.setCusTwo(one);
        item.setCusThree(two);
        item.setExtra(three);
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).addFavourite(item);
    }

    /**
     * Joins a row's title, subtitle, route and update text with "|", so a whole row is compared in
     * one assert.
     */
    private static String texts(View row) {
        return ((TextView) row.findViewById(R.id.linearLayoutTitleView)).getText() + "|"
                + ((TextView) row.findViewById(R.id.textViewSubTitle)).getText() + "|"
                + ((TextView) row.findViewById(R.id.textViewBusRoute)).getText() + "|"
                + ((TextView) row.findViewById(R.id.textViewUpdateInfo)).getText();
    }

    @Test
    public void savedFavouritesListedWithNoteAndDescriptionEmptyViewWhenNoneTapOpensRouteOrArrivals() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        View empty = main.findViewById(R.id.empty_view);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // With no saved favourites, the empty view must show.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);

        // Bus favourite: the type is BUS, the value is the service number, one to three hold the
        // stop id, the stop name and the operator.
        save("Work", "to the office", "BUS", "12", "Saltmarsh Int - Harbourlight Ter", "10011", "Marigold Sq Stn Exit A", "SBST");
        // Stop favourite: the type is BUSSTOP, the value is the stop name, one to three hold the
        // stop id, latitude and longitude.
        save("Home", "by the bakery", "BUSSTOP", "Opp Marigold Sq Stn", "Marigold Avenue", "10019", "1.289630", "103.853010");
        // The rows are saved after the screen opens, so the list must pick them up without
        // reopening the screen.
        idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        // The empty view goes INVISIBLE, not GONE, once rows exist.
        assertEquals(View.INVISIBLE, empty.getVisibility());
        View bus = list.getChildAt(0);
        View stop = list.getChildAt(1);
        // The title is name-(type), and the note shows in the update text.
        assertEquals("Work-(BUS)|Bus No : 12|Bus Route : Saltmarsh Int - Harbourlight Ter|to the office", texts(bus));
        assertEquals("Home-(BUS STOP)|Bus stop : Opp Marigold Sq Stn|Road : N.A|by the bakery", texts(stop));

        bus.performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(BusRouteActivity.class.getName(), route.getComponent().getClassName());
        // A bus row starts BusRouteActivity with the service number, stop id, stop name and
        // operator taken from the value and one to three slots.
        assertEquals("12|10011|Marigold Sq Stn Exit A|SBST", String.join("|", route.getStringExtra("ipBUSNO"),
                route.getStringExtra("ipBUSSTOPID"), route.getStringExtra("ipBUSSTOPNAME"), route.getStringExtra("ipBUSOPES")));
        stop.performClick();
        Intent arrival = shadowOf(main).getNextStartedActivity();
        assertEquals(BusArrivalActivity.class.getName(), arrival.getComponent().getClassName());
        // A stop row starts BusArrivalActivity with the name from the value slot, the id from one,
        // and the coordinates from two and three.
        assertEquals("Opp Marigold Sq Stn|10019|1.289630|103.853010", String.join("|", arrival.getStringExtra("ipBUSSTOPNAME"),
                arrival.getStringExtra("ipBUSSTOPID"), arrival.getStringExtra("ipBUSSTOPLAT"), arrival.getStringExtra("ipBUSSTOPLNG")));
    }

    @Test
    public void stopSavedFromStopServicesScreenOpensItsArrivalsWithPosition() throws Exception {
        startDataMall();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BusStopActivity.class)
                .putExtra("ipBUSSTOPID", "10085").putExtra("ipBUSSTOPNAME", "Saltmarsh Int");
        // The stop services screen is built without visible(); only its toolbar menu is used here.
        BusStopActivity stopScreen = Robolectric.buildActivity(BusStopActivity.class, open).setup().get();
        Toolbar toolbar = stopScreen.findViewById(R.id.toolbar);
        idleUntil(() -> toolbar.getMenu().findItem(R.id.action_favorite) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
        // AddFavouriteTest.save works on the add screen this action started, and snackbar reads
        // the message it shows.
        assertEquals("Saved to favourites.", AddFavouriteTest.snackbar(AddFavouriteTest.save(shadowOf(stopScreen).getNextStartedActivity())));

        // A new MainActivity is built so its favourite list reads the row just stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent arrival = shadowOf(main).getNextStartedActivity();
        // The coordinates were never given by the test, so the saved favourite must have gathered
        // them itself.
        assertEquals("10085|1.314200|103.862100", String.join("|", arrival.getStringExtra("ipBUSSTOPID"),
                arrival.getStringExtra("ipBUSSTOPLAT"), arrival.getStringExtra("ipBUSSTOPLNG")));

        BusArrivalActivity arrivals = Robolectric.buildActivity(BusArrivalActivity.class, arrival).setup().visible().get();
        ListView buses = arrivals.findViewById(R.id.busList);
        // Two bus rows must show on the arrivals screen.
        idleUntil(() -> buses.getChildCount() == 2);
        assertTrue(BusArrivalActivityTest.markers(arrivals) >= 1);
    }
}
