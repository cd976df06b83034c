/*
 * Holds one search result entry as code, name, road, type and description text, plus category and
 * status fields. All fields start as "", so getters return "" rather than null until a setter
 * stores a value.
 */
package com.zaldarix.easyTransit.models;

public class SearchItem {

	private String code = "";
	private String name = "";
	private String road = "";
	private String type = "";
	private String description = "";
	private String category = "";
	private String status = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoad() {
		return road;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
