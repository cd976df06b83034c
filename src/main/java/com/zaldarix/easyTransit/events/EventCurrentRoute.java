/*
 * Holds one integer route id, which stays 0 when the no-argument constructor is used.
 */
package com.zaldarix.easyTransit.events;

public class EventCurrentRoute {
    private int routeId = 0;

    public EventCurrentRoute() {
    }

    public EventCurrentRoute(int routeId) {
        this.routeId = routeId;
    }

    public int getRouteId() {
        return routeId;
    }
}
