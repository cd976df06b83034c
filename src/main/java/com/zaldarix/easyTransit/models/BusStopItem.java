package com.zaldarix.easyTransit.models;

/**
 * stopCode, roadName and landmark have no default and stay null until set. stopName and alias
 * start as "", note as "-".
 */
public class BusStopItem {

	private String stopCode;
	private String stopName = "";
	private String alias = "";
	private String roadName;
	private String landmark;
	/**
	 * Stays 0.0 until setLatitude is called.
	 */
	private double latitude;
	private String note="-"; 
	private long lastUpdated;


	//Accessor
	public String getStopCode() {
		return stopCode;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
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


	public String getRoadName() {
		return roadName;
	}


	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}


	public String getLandmark() {
		return landmark;
	}


	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}


	public double getLatitude() {
		return latitude;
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
