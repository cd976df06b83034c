package com.zaldarix.easyTransit.utility;

import com.zaldarix.easyTransit.models.BusStopItem;

import java.util.Comparator;

/**
 * Orders stops by distance only, ascending. Stops with equal distance compare as equal.
 */
public class DistanceComparator implements Comparator {
    public int compare(BusStopItem busStopItem1, BusStopItem busStopItem2) {
        return busStopItem1.getDistance() < busStopItem2.getDistance() ? -1 : busStopItem1.getDistance() > busStopItem2.getDistance() ? 1 : 0;
    }

    @Override
    public int compare(Object o, Object o1) {
        return compare((BusStopItem) o, (BusStopItem) o1);
    }
}
