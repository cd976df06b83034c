package com.zaldarix.easyTransit.utility;

import com.zaldarix.easyTransit.models.BusStopItem;

import java.util.Comparator;

/**
 * Orders stops by latitude only, ascending. Stops with equal latitude compare as equal.
 */
public class DistanceComparator implements Comparator {
    public int compare(BusStopItem busStopItem1, BusStopItem busStopItem2) {
        return busStopItem1.getLatitude() < busStopItem2.getLatitude() ? -1 : busStopItem1.getLatitude() > busStopItem2.getLatitude() ? 1 : 0;
    }

    @Override
    public int compare(Object o, Object o1) {
        return compare((BusStopItem) o, (BusStopItem) o1);
    }
}
