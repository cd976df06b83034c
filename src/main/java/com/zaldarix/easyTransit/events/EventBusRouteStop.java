package com.zaldarix.easyTransit.events;

import com.zaldarix.easyTransit.models.RouteBusStopInfo;

import java.util.ArrayList;

/**
 * Holds the stops of one bus route together with its route id. The list is stored as passed, not
 * copied.
 */
public class EventBusRouteStop {
    private ArrayList<RouteBusStopInfo> stops;
    private String routeId;
    public EventBusRouteStop(ArrayList<RouteBusStopInfo> stops, String routeId){
        this.stops = stops;
        this.routeId = routeId;
    }

    public ArrayList<RouteBusStopInfo> getStops() {
        return stops;
    }

    public String getRouteId() {
        return routeId;
    }

}
