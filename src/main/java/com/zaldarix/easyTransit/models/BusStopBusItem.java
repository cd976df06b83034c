/*
 * Holds one bus service's arrival snapshot at a stop. It carries the service number, up to three
 * upcoming buses each described by time, load, type and feature text, and stop details, operator
 * and destination. Instances start empty and are filled field by field through setters. Every
 * string field defaults to "", so getters return "" rather than null until set, unless a caller
 * passes null. As a ServiceItem it reports itself valid unconditionally.
 */
package com.zaldarix.easyTransit.models;

import com.zaldarix.easyTransit.interfaces.ServiceItem;

public class BusStopBusItem implements ServiceItem {

	private String stopCode = "";
	private String serviceNo = "";
	/**
	 * The nextBusN groups repeat the same four text fields for the first, second and third
	 * upcoming bus; a slot with no bus stays at "" unless overwritten.
	 */
	private String nextBus1Time = "";
	private String nextBus1Load = "";
	private String nextBus1Type = "";
	private String nextBus1Feature = "";
	private String nextBus2Time = "";
	private String nextBus2Load = "";
	private String nextBus2Type = "";
	private String nextBus2Feature = "";

	private String nextBus3Time = "";
	private String nextBus3Load = "";
	private String nextBus3Type = "";
	private String nextBus3Feature = "";

	private String operator = "";
	private String busStopName = "";
	private String busStopRoad = "";
	private String busStopArea = "";
	/**
	 * Coordinates and distance are kept as text, not numbers, so any arithmetic on them needs
	 * parsing first.
	 */
	private String latitude = "";
	private String longitude = "";
	private String distance = "";
	private String busStopDesc = "";
	private String remark = "";
	private String direction = "";
	private String category = "";
	private String status = "";
	private String extra = "";
	private String notes = "";
	private String destinationName = "";
	/**
	 * Ordering position set by the caller through setSequence; it is 0 when never set, so
	 * unsequenced items tie at 0.
	 */
	private int sequence;

	public BusStopBusItem() {

	}

	/**
	 * Stores the caller-supplied order unchanged with no range check, so negative or duplicate
	 * values are kept as given.
	 */
	public void setSequence(int order) {
		this.sequence = order;
	}

	/**
	 * Stored as given, with no trimming or null check; getServiceNo returns exactly this value.
	 */
	public void setServiceNo(String serviceNo) {
		this.serviceNo = serviceNo;
	}

	public String getServiceNo() {
		return this.serviceNo;
	}

	public void setNextBus1Load(String load) {
		this.nextBus1Load = load;
	}
	
	public String getNextBus1Load() {
		return this.nextBus1Load;
	}

	public void setNextBus2Load(String load) {
		this.nextBus2Load = load;
	}
	
	public String getNextBus2Load() {
		return this.nextBus2Load;
	}

	public void setNextBus2Feature(String feature) {
		this.nextBus2Feature = feature;
	}
		
	public String getNextBus2Feature() {
		return this.nextBus2Feature;
	}


	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperator() {
		return this.operator;
	}

	public void setBusStopRoad(String busStopRoad) {
		this.busStopRoad = busStopRoad;
	}

	public String getBusStopRoad() {
		return this.busStopRoad;
	}

	public void setNextBus2Type(String type) {
		this.nextBus2Type = type;
	}

	public String getNextBus2Type() {
		return this.nextBus2Type;
	}

	public void setBusStopName(String name) {
		this.busStopName = name;
	}

	public String getBusStopName() {
		return this.busStopName;
	}

	public void setNextBus2Time(String time) {
		this.nextBus2Time = time;
	}

	public String getNextBus2Time() {
		return this.nextBus2Time;
	}

	public void setNextBus1Time(String time) {
		this.nextBus1Time = time;
	}

	public String getNextBus1Time() {
		return this.nextBus1Time;
	}

	public void setNextBus1Type(String type) {
		this.nextBus1Type = type;
	}

	
	public int getSequence() {
		return this.sequence;
	}

	public void setNextBus1Feature(String feature) {
		this.nextBus1Feature = feature;
	}

	public String getNextBus1Feature() {
		return this.nextBus1Feature;
	}

	public void setNextBus3Time(String time) {
		this.nextBus3Time = time;
	}

	public String getNextBus3Time() {
		return this.nextBus3Time;
	}

	public void setNextBus3Load(String load) {
		this.nextBus3Load = load;
	}

	public String getNextBus3Load() {
		return this.nextBus3Load;
	}

	public void setNextBus3Type(String type) {
		this.nextBus3Type = type;
	}



	public String getBusStopDesc() {
		return this.busStopDesc;
	}


	public void setBusStopArea(String area) {
		this.busStopArea = area;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public void setBusStopDesc(String desc) {
		this.busStopDesc = desc;
				
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public void setDirection(String direction) {
		this.direction = direction;
	}


	public void setCategory(String category) {
		this.category = category;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getDestinationName() {
		return this.destinationName;
	}
	

	/**
	 * Returns true whatever the fields hold, so an item with an empty service number or no arrival
	 * times still passes any isValid check.
	 */
	@Override
	public boolean isValid() {
		return true;
	}
}
