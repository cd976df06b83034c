/*
 * Holds a list of bus stops as passed; NearByFragment's onEvent subscriber reads it and treats a
 * null list as empty.
 */
package com.zaldarix.easyTransit.events;

import com.zaldarix.easyTransit.models.BusStopItem;

import java.util.List;

public class EventBusStop {
    private List<BusStopItem> stops;

    public EventBusStop(List<BusStopItem> stops) {
        this.stops = stops;
    }

    public List<BusStopItem> getStops() {
        return stops;
    }
}
