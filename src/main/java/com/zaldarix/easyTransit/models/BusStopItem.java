/*
 * Describes a bus stop for listing: its code, name, coordinates kept as text, a computed distance,
 * a note and a last-updated stamp. Each value is set and read through plain accessors with no
 * validation or conversion.
 */
package com.zaldarix.easyTransit.models;

/**
 * stopCode, latitude and longitude have no default and stay null until set. stopName and alias
 * start as "", note as "-".
 */
public class BusStopItem {

	private String stopCode;
	private String stopName = "";
	private String alias = "";
	private String latitude;
	private String longitude;
	/**
	 * Stays 0.0 until setDistance is called.
	 */
	private double distance;
	private String note="-"; 
	/**
	 * Stays 0 until setLastUpdated is called and is stored exactly as passed, with no unit
	 * conversion.
	 */
	private long lastUpdated;


	//Accessor
	public String getStopCode() {
		return stopCode;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setLastUpdated(long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setStopCode(String id) {
		this.stopCode = id;
	}


	public String getStopName() {
		return stopName;
	}


	public void setStopName(String busStopName) {
		this.stopName = busStopName;
	}


	/**
	 * Returns null if setLatitude was never called, so callers that parse it must check first.
	 */
	public String getLatitude() {
		return latitude;
	}


	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}


	public String getLongitude() {
		return longitude;
	}


	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}


	public double getDistance() {
		return distance;
	}

	public void setNote(String original) {
		this.note = original;

	}

	public String getNote() {
		return note;
	}


	public long getLastUpdated() {
		return lastUpdated;
	}
}
