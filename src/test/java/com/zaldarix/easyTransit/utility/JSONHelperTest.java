/*
 * Feeds hand-built arrival responses to JSONHelper.parseBusArrivals and checks which getter each
 * JSON field lands in, how arrival times become whole minutes from now, how terminating stop IDs
 * become stop names, and which responses give null or drop a service. Times are generated from the
 * current clock so the minute counts stay stable.
 */
package com.zaldarix.easyTransit.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldarix.easyTransit.AppTestBase;
import com.zaldarix.easyTransit.models.BusStopBusItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class JSONHelperTest extends AppTestBase {

    /** An arrival seconds from now, as the service sends it (wall clock of the device zone plus an offset). */
    private static String in(long seconds) {
        // Relies on the parser reading the wall time in the device zone, as AppHelperTest checks,
        // so the appended offset does not shift it.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + seconds * 1000)) + "+08:00";
    }

    private static String bus(String arrival) {
        return "{'EstimatedArrival':'" + arrival + "','Latitude':'1.29','Longitude':'103.85','VisitNumber':'1','Load':'SEA','Feature':'WAB'}";
    }

    private static String service(String no, String status, String terminating, String next, String rest) {
        return "{'ServiceNo':'" + no + "','Status':'" + status + "','Operator':'SBST','OriginatingID':'10019',"
                + "'TerminatingID':'" + terminating + "','NextBus':" + next + rest + "}";
    }

    private static ArrayList<BusStopBusItem> parse(String services) throws Exception {
        return JSONHelper.parseBusArrivals(RuntimeEnvironment.getApplication(), new JSONObject("{'Services':[" + services + "]}"), true);
    }

    @Test
    public void parsesFieldsMinutesAndStatusOrder() throws Exception {
        String sub = ",'SubsequentBus':" + bus(in(630));
        ArrayList<BusStopBusItem> items = parse(String.join(",",
                service("12", "In Operation", "10011", bus(in(150)), sub + ",'SubsequentBus3':" + bus(in(1230))),
                service("5", "In Operation", "99999", bus(in(-120)), sub),
                service("3", "In Operation", "10011", bus(""), sub),
                service("2", "In Operation", "10011", "{'Load':'SEA'}", sub),
                service("1", "Not In Operation", "10011", bus(in(300)), sub)));

        BusStopBusItem first = items.get(0);
        assertEquals("12", first.getServiceNo());
        // Status, operator, terminating ID and originating ID are read back through these four
        // getters.
        assertEquals("In Operation", first.getNextBus2Time());
        assertEquals("SBST", first.getNextBus1Load());
        assertEquals("10011", first.getNextBus1Feature());
        assertEquals("10019", first.getNextBus1Time());
        // NextBus is 150 s ahead, less the milliseconds in() drops, so just under 2.5 minutes,
        // which reads 2.
        assertEquals("2", first.getNextBus2Load());
        assertEquals("SEA", first.getNextBus2Type());
        assertEquals("WAB", first.getNextBus2Feature());
        // By the same whole-minute count, SubsequentBus at 630 s gives 10 and SubsequentBus3 at
        // 1230 s gives 20.
        assertEquals("10", first.getOperator());
        assertEquals("20", first.getBusStopDesc());
        assertEquals("Marigold Sq Stn Exit A", first.getDestinationName());
        // An arrival already past reads "0"; an unknown terminating stop has no name.
        assertEquals("0", items.get(1).getNextBus2Load());
        // Service 5 has no SubsequentBus3, so the field that held 20 for service 12 stays empty.
        assertEquals("", items.get(1).getBusStopDesc());
        assertEquals("", items.get(1).getDestinationName());
        assertEquals("Marigold Sq Stn Exit A", items.get(4).getDestinationName());
        // Empty or missing next arrival, or not in operation: sorted after the running services.
        assertEquals("", items.get(2).getNextBus2Load());
        assertEquals("", items.get(3).getNextBus2Load());
        Collections.sort(items, new BusArrivalCompator());
        StringBuilder order = new StringBuilder();
        for (BusStopBusItem item : items) order.append(item.getServiceNo()).append(item.getSequence()).append(' ');
        // Each entry is service number then sequence: running services with a next arrival get
        // sequence 1 and the rest 2, even service 5 whose arrival is past, and within each
        // sequence the numbers ascend.
        assertEquals("51 121 12 22 32 ", order.toString());
    }

    @Test
    public void badResponsesAndIncompleteServices() throws Exception {
        // No Services key, or Services that is not an array, gives null rather than an empty list.
        assertNull(JSONHelper.parseBusArrivals(RuntimeEnvironment.getApplication(), new JSONObject("{}"), true));
        assertNull(JSONHelper.parseBusArrivals(RuntimeEnvironment.getApplication(), new JSONObject("{'Services':'none'}"), true));
        // An empty array gives an empty list, not null.
        assertEquals(0, parse("").size());
        // A service lacking a required field or a bus block is left out; the others stay.
        String sub = ",'SubsequentBus':" + bus(in(630));
        ArrayList<BusStopBusItem> items = parse(String.join(",",
                service("10", "In Operation", "10011", bus(in(150)), ""),
                "{'ServiceNo':'11','Status':'In Operation'}",
                "'x'",
                service("14", "In Operation", "10011", bus(in(150)), sub)));
        // Service 10 lacks SubsequentBus, 11 stops after Status and 'x' is not an object, so only
        // 14 is kept.
        assertEquals(1, items.size());
        assertEquals("14", items.get(0).getServiceNo());
    }
}
