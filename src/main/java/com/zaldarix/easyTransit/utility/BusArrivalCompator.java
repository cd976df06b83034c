package com.zaldarix.easyTransit.utility;

import com.zaldarix.easyTransit.models.BusStopBusItem;

import java.util.Comparator;

/**
 * Orders arrivals by sequence, then by numeric service number.
 */
public class BusArrivalCompator implements Comparator {
    public int compare(BusStopBusItem busStopBusItem1, BusStopBusItem busStopBusItem2) {

        String time1 = busStopBusItem1.getServiceNo();
        String time2 = busStopBusItem2.getServiceNo();
        int flag = Integer.compare(busStopBusItem1.getSequence(), busStopBusItem2.getSequence());
        if (flag == 0) {
            if (time1.matches("[0-9]+") && time2.matches("[0-9]+")) {
                flag = Integer.parseInt(time1.trim()) - Integer.parseInt(time2.trim());
            } else {
                // Non-digits are stripped before comparing. For example, "12e" against "7"
                // compares 12 with 7, "10" against "10A" compares equal, and a number with no
                // digits counts as 0.
                time1 = time1.replaceAll("[^0-9]", "");
                time2 = time2.replaceAll("[^0-9]", "");
                flag = Integer.parseInt("0" + time1.trim()) - Integer.parseInt("0" + time2.trim());
            }
        }
        return flag;
    }

    @Override
    public int compare(Object o, Object o1) {
        // Raw Comparator: any element that is not a BusStopBusItem throws ClassCastException.
        return compare((BusStopBusItem) o, (BusStopBusItem) o1);
    }
}
