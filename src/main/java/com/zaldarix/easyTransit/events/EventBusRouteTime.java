/*
 * Holds a list of bus item details as passed, without copying; the constructor assigns it through
 * setDetails, which can also replace the list later.
 */
package com.zaldarix.easyTransit.events;

import com.zaldarix.easyTransit.models.BusStopBusItemDetail;

import java.util.List;

public class EventBusRouteTime {
    private List<BusStopBusItemDetail> details;

    public EventBusRouteTime(List<BusStopBusItemDetail> details) {
        setDetails(details);
    }
    public void setDetails(List<BusStopBusItemDetail> details) {
        this.details = details;
    }

    public List<BusStopBusItemDetail> getDetails() {
        return details;
    }
}
