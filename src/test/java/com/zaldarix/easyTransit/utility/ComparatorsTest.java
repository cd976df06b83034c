/*
 * Sorts small lists with the app's two comparators and checks the order: arrivals by sequence then
 * by numeric service number, stops by their distance value.
 */
package com.zaldarix.easyTransit.utility;

import static org.junit.Assert.assertEquals;

import com.zaldarix.easyTransit.models.BusStopBusItem;
import com.zaldarix.easyTransit.models.BusStopItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComparatorsTest {

    @Test
    public void arrivalsSortBySequenceThenServiceNumber() {
        List<BusStopBusItem> items = new ArrayList<>();
        // Each entry is sequence:service number.
        for (String s : new String[]{"2:1", "1:12e", "1:10A", "1:7", "1:10", "1:100", "1:CT"}) {
            BusStopBusItem item = new BusStopBusItem();
            item.setSequence(Integer.parseInt(s.split(":")[0]));
            item.setServiceNo(s.split(":")[1]);
            items.add(item);
        }
        // Collections.sort is stable, which is why tied items keep their input order.
        Collections.sort(items, new BusArrivalCompator());
        List<String> order = new ArrayList<>();
        for (BusStopBusItem item : items) order.add(item.getServiceNo());
        // Numbers compare as numbers with letters dropped ("10A" ties "10" and keeps its place, no
        // digits count as 0); a higher sequence goes last whatever its number.
        assertEquals("[CT, 7, 10A, 10, 12e, 100, 1]", order.toString());
    }

    @Test
    public void stopsSortByLatitudeAscendingWithTiesKept() {
        List<BusStopItem> stops = new ArrayList<>();
        // Each entry is stop code:distance; b and d tie at 1, so b stays ahead of d.
        for (String s : new String[]{"a:3", "b:1", "c:2", "d:1"}) {
            BusStopItem stop = new BusStopItem();
            stop.setStopCode(s.split(":")[0]);
            stop.setDistance(Double.parseDouble(s.split(":")[1]));
            stops.add(stop);
        }
        Collections.sort(stops, new DistanceComparator());
        StringBuilder order = new StringBuilder();
        for (BusStopItem stop : stops) order.append(stop.getStopCode());
        // Distances ascend 1, 1, 2, 3.
        assertEquals("bdca", order.toString());
    }
}
