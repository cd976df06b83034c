/*
 * Tests AppHelper's distance and rounding maths, the parsing of service timestamps into
 * device-local milliseconds, twelve-hour formatting of four-digit times, and building the arrival
 * URL from a system property or the default endpoint.
 */
package com.zaldarix.easyTransit.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AppHelperTest {

    @Test
    public void distanceInMetresAndScaledRounding() {
        // With a mean earth radius of 6,371 km one degree spans 111,194.9 m, so the zero tolerance
        // shows the result comes back in whole metres.
        assertEquals(111195, AppHelper.haversineMeters(1, 0, 0, 0), 0);
        // Longitude degrees shrink with the cosine of the latitude.
        assertEquals(55597, AppHelper.haversineMeters(60, 1, 60, 0), 0);
        // 105 gives 2, so the 5 left past the hundred still rounds upward.
        assertEquals(1, AppHelper.roundScaledValue(100));
        assertEquals(2, AppHelper.roundScaledValue(105));
    }

    @Test
    public void timesParseInDeviceZoneAndFormatAsTwelveHour() {
        Locale locale = Locale.getDefault();
        // US locale makes the AM/PM marker English; the finally block restores the caller's
        // locale.
        Locale.setDefault(Locale.US);
        try {
            // Calendar months count from zero, so 2 is March; the expected wall time is built in
            // the device zone.
            long expected = new GregorianCalendar(2024, 2, 5, 14, 30, 45).getTimeInMillis();
            assertEquals(expected, AppHelper.parseDateTime("2024-03-05T14:30:45+08:00"));
            // Unparseable text gives 0 rather than an exception.
            assertEquals(0, AppHelper.parseDateTime("not a date at all, no"));
            assertEquals("02:30 PM", AppHelper.formatTimeHhmm("1430"));
            // Input that is not four digits, such as 930 or 12ab, comes back as given; null gives
            // null.
            assertEquals("930", AppHelper.formatTimeHhmm("930"));
            assertEquals("12ab", AppHelper.formatTimeHhmm("12ab"));
            assertNull(AppHelper.formatTimeHhmm(null));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void arrivalUrlUsesSettingOrDataMallAndAppendsParams() {
        String setting = System.getProperty("easytransit.arrival.url");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("BusStopID", "10011");
        params.put("ServiceNo", "12");
        try {
            // Clearing the property selects the default endpoint; an empty map adds no query
            // string.
            System.clearProperty("easytransit.arrival.url");
            String dataMall = "http://datamall2.mytransport.sg/ltaodataservice/BusArrival";
            assertEquals(dataMall, AppHelper.buildBusArrivalUrl(Collections.<String, String>emptyMap()));
            assertEquals(dataMall + "?BusStopID=10011&ServiceNo=12", AppHelper.buildBusArrivalUrl(params));
            System.setProperty("easytransit.arrival.url", "http://127.0.0.1:1/BusArrival");
            assertEquals("http://127.0.0.1:1/BusArrival?BusStopID=10011&ServiceNo=12", AppHelper.buildBusArrivalUrl(params));
        } finally {
            if (setting == null) System.clearProperty("easytransit.arrival.url");
            else System.setProperty("easytransit.arrival.url", setting);
        }
    }
}
