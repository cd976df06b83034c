/*
 * Describes one stop along a bus route: its code, name, text coordinates, its position in the
 * route and a float distance. The setters store values as given, with no checks.
 */
package com.zaldarix.easyTransit.models;

public class RouteBusStopInfo {
	private String busStopCode;
	private String busStopName;
	private String latitude;
	/**
	 * Position of the stop within the route, as passed to setStopOrder; it is 0 until set.
	 */
	private int stopOrder;
	private String longitude;
	private float distance;

	public String getBusStopCode() {
		return this.busStopCode;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setStopOrder(int order) {
		this.stopOrder = order;		
	}

	public void setBusStopCode(String code) {
		this.busStopCode = code;
	}

	public String getBusStopName() {
		return busStopName;
	}

	public void setBusStopName(String busStopName) {
		this.busStopName = busStopName;
	}

	public float getDistance() {
		return distance;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
