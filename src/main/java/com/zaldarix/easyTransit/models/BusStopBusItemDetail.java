/*
 * Holds arrival detail for a stop: free-form arrival text, the next arrival, an occupancy value
 * and remarks. The next arrival and occupancy start as "-", so a row shows a dash until real data
 * is set.
 */
package com.zaldarix.easyTransit.models;

import com.zaldarix.easyTransit.interfaces.ServiceItem;

public class BusStopBusItemDetail implements ServiceItem {
	
	private String stopId = "";
	private String arrivalText = "";
	private String nextArrival = "-";
	private String occupancy = "-";
	private String remarks = "";

	public void setArrivalText(String time) {
		this.arrivalText = time;
	}
	public String getArrivalText() {
		return this.arrivalText;
	}

	public void setNextArrival(String time) {
		this.nextArrival = time;
	}

	public String getNextArrival() {
		return this.nextArrival;
	}

	public void setOccupancy(String occupancy) {
		this.occupancy = occupancy;
	}

	public String getOccupancy() {
		return this.occupancy;
	}

	public void setStopId(String id) {
		this.stopId = id;
	}

	public String getRemarks() {
		return this.remarks;
	}

	/**
	 * Returns false for every instance, whatever its fields hold.
	 */
	@Override
	public boolean isValid() {
		return false;
	}
}
