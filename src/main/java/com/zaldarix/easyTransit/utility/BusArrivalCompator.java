/*
 * Orders bus arrival items by sequence, lower first, and breaks ties by the numeric value of their
 * service numbers.
 */
package com.zaldarix.easyTransit.utility;

import com.zaldarix.easyTransit.models.BusStopBusItem;

import java.util.Comparator;

public class BusArrivalCompator implements Comparator {
    public int compare(BusStopBusItem busStopBusItem1, BusStopBusItem busStopBusItem2) {

        String serviceNo1 = busStopBusItem1.getServiceNo();
        String serviceNo2 = busStopBusItem2.getServiceNo();
        // Sequence decides first; service numbers matter only when sequences are equal.
        int result = Integer.compare(busStopBusItem1.getSequence(), busStopBusItem2.getSequence());
        if (result == 0) {
            // When both are all digits the order is numeric: "7" against "12" gives 7 - 12 = -5,
            // so 7 sorts before 12 rather than after it as text would.
            if (serviceNo1.matches("[0-9]+") && serviceNo2.matches("[0-9]+")) {
                result = Integer.parseInt(serviceNo1.trim()) - Integer.parseInt(serviceNo2.trim());
            } else {
                // Non-digits are stripped before comparing. For example, "12e" against "7"
                // compares 12 with 7, "10" against "10A" compares equal, and a number with no
                // digits counts as 0.
                serviceNo1 = serviceNo1.replaceAll("[^0-9]", "");
                serviceNo2 = serviceNo2.replaceAll("[^0-9]", "");
                result = Integer.parseInt("0" + serviceNo1.trim()) - Integer.parseInt("0" + serviceNo2.trim());
            }
        }
        return result;
    }

    @Override
    public int compare(Object o, Object o1) {
        // Raw Comparator entry point; an argument that is not a BusStopBusItem throws
        // ClassCastException.
        return compare((BusStopBusItem) o, (BusStopBusItem) o1);
    }
}
