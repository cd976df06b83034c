package com.zaldarix.easyTransit.events;

import com.zaldarix.easyTransit.models.RouteBusStopInfo;

import java.util.ArrayList;

/**
 * Holds the stops of one bus route together with its bus number. The list is stored as passed, not
 * copied.
 */
public class EventBusRouteStop {
    private ArrayList<RouteBusStopInfo> stops;
    private String busNo;
    public EventBusRouteStop(ArrayList<RouteBusStopInfo> stops, String busNo){
        this.stops = stops;
        this.busNo = busNo;
    }

}
