/*
 * Drives the bus route screen for one service and one stop, and checks the whole flow in one test.
 * It starts the screen from intent extras and waits until both direction fragments have laid out
 * their stop rows. It then checks the tab titles and stop order, that the pager turns to the
 * direction holding the given stop, and the arrival button on that stop's row. Last it checks the
 * map and list menu toggle for each direction, and that recreating the screen leaves one child in
 * each map container. Every check built on stops waits for layout first, because that helper reads
 * only attached rows.
 */
package com.zaldarix.easyTransit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class BusRouteActivityTest extends AppTestBase {

    /**
     * Collects stop codes from the rows the RecyclerView has attached, in display order. A list
     * that is still loading or not yet measured gives a shorter or empty result, not the adapter's
     * full count.
     */
    private static List<String> stops(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            codes.add(((TextView) list.getChildAt(i).findViewById(R.id.stopCode)).getText().toString());
        return codes;
    }

    @Test
    public void twoDirectionsAsTabsCurrentStopWithArrivalAndMapListToggle() throws Exception {
        startDataMall();
        // 10051 is on the second direction only, so the pager turns to that tab
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusRouteActivity.class)
                .putExtra("ipBUSNO", "12").putExtra("ipBUSSTOPID", "10051").putExtra("ipBUSSTOPNAME", "Orchid Lane Blk 12")
                .putExtra("ipBUSWHEELCHAIR", View.VISIBLE).putExtra("ipBUSOPES", "SBST");
        // Captures the arrival data for stop 10051 on service 12 before the screen starts, so the
        // button text can later be checked against it by assertArrivalShown.
        JSONObject before = BusArrivalActivityTest.standIn("10051", "12");
        ActivityController<BusRouteActivity> screen = Robolectric.buildActivity(BusRouteActivity.class, intent).setup().visible();
        BusRouteActivity activity = screen.get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // routeTwoFragment is tested for null first because it is read before the pager may have
        // created it. Both lists must reach five rows, so the later asserts on routeOneFragment do
        // not race its loading.
        idleUntil(() -> activity.routeTwoFragment != null && stops(activity.routeTwoFragment.getView()).size() == 5
                && stops(activity.routeOneFragment.getView()).size() == 5);

        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Saltmarsh Int - Harbourlight Ter", tabs.getTabAt(0).getText().toString());
        assertEquals("Harbourlight Ter - Saltmarsh Int", tabs.getTabAt(1).getText().toString());
        assertEquals(List.of("10085", "10043", "10011", "10027", "10069"), stops(activity.routeOneFragment.getView()));
        View two = activity.routeTwoFragment.getView();
        assertEquals(List.of("10069", "10051", "10035", "10019", "10085"), stops(two));
        // Item 1 is the second tab, the direction whose list holds 10051.
        idleUntil(() -> pager.getCurrentItem() == 1);

        // the user's stop is the one row with a button, and it shows the stand-in's minutes
        RecyclerView list = two.findViewById(R.id.recycler_view);
        // Child 1 is the row for 10051, the second stop in this direction as asserted above.
        Button current = list.getChildAt(1).findViewById(R.id.routeButton);
        String unset = activity.getString(R.string.route_button_default);
        // The button counts as filled once it is visible and its text no longer matches
        // route_button_default.
        idleUntil(() -> current.getVisibility() == View.VISIBLE && !unset.contentEquals(current.getText()));
        BusArrivalActivityTest.assertArrivalShown(before, current.getText().toString(), R.string.arriving, R.string.not_operating);
        // With five rows, only i == 1 expects VISIBLE; the other four must be GONE.
        for (int i = 0; i < 5; i++)
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(R.id.routeButton).getVisibility());

        // each direction's menu item turns its map into its list and back
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Each entry is {tab index, menu item id, id of the container that holds that direction's
        // map}. The second tab uses view_change_view with frame_container; the first uses
        // action_toggle_map with mapContainer.
        int[][] toggles = {{1, R.id.view_change_view, R.id.frame_container}, {0, R.id.action_toggle_map, R.id.mapContainer}};
        for (int[] tab : toggles) {
            pager.setCurrentItem(tab[0]);
            View page = (tab[0] == 1 ? activity.routeTwoFragment : activity.routeOneFragment).getView();
            // The first press must leave the list shown and the map container hidden, and the
            // second press the reverse, so the array order matters.
            for (boolean listShown : new boolean[]{true, false}) {
                // The item may not be in the toolbar menu right after the tab changes, so each
                // press waits for it.
                idleUntil(() -> toolbar.getMenu().findItem(tab[1]) != null);
                toolbar.getMenu().performIdentifierAction(tab[1], 0);
                assertEquals(listShown, page.findViewById(R.id.recycler_view).isShown());
                assertEquals(!listShown, page.findViewById(tab[2]).isShown());
            }
        }

        // recreated, each direction keeps one map
        BusRouteActivity recreated = screen.recreate().get();
        // Waits for the recreated screen's first recycler_view to lay out all five rows before
        // counting map children.
        idleUntil(() -> recreated.findViewById(R.id.recycler_view) != null && ((RecyclerView) recreated.findViewById(R.id.recycler_view)).getChildCount() == 5);
        // Exactly one child in each container is expected, not a second map stacked on the
        // restored one.
        assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.mapContainer)).getChildCount());
        assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.frame_container)).getChildCount());
    }
}
