/*
 * Represents one saved favourite row, built from a database cursor by fromCursor, which copies
 * each named column into a setter. Values are then read back through getters. Fields have no
 * defaults, so anything not set stays null or 0.
 */
package com.zaldarix.easyTransit.models;

import android.database.Cursor;

public class FavouriteItem {
	int favId;
	String favName;
	String favValue;
	String favType;
	String favRemarks;
	String cusOne;
	String cusTwo;
	String cusThree;
	String extra;

	/**
	 * Reads only the cursor's current row and does not move the cursor, so the caller must
	 * position it first. Every column named below must be in the result set, since getColumnIndex
	 * yields -1 for a missing one.
	 */
	public static FavouriteItem fromCursor(Cursor cursor) {
		FavouriteItem fItem = new FavouriteItem();

		int ColumnIndex = cursor.getColumnIndex("FavName");
		fItem.setFavName(cursor.getString(ColumnIndex));

		ColumnIndex = cursor.getColumnIndex("FavValue");				
		fItem.setFavValue(cursor.getString(ColumnIndex));

		ColumnIndex = cursor.getColumnIndex("FavType");
		fItem.setFavType(cursor.getString(ColumnIndex));

		ColumnIndex = cursor.getColumnIndex("FavRemarks");
		fItem.setFavRemarks(cursor.getString(ColumnIndex));

		// From here on, columns and fields are offset by one: FavDesc goes into cusOne, FavCusOne
		// into cusTwo, FavCusTwo into cusThree and FavCusThree into extra. So getCusOne returns
		// the FavDesc value.
		ColumnIndex = cursor.getColumnIndex("FavDesc");
		fItem.setCusOne(cursor.getString(ColumnIndex));

		ColumnIndex = cursor.getColumnIndex("FavID");
		fItem.setFavId(cursor.getInt(ColumnIndex));

		ColumnIndex = cursor.getColumnIndex("FavCusOne");
		fItem.setCusTwo(cursor.getString(ColumnIndex));

		ColumnIndex = cursor.getColumnIndex("FavCusTwo");
		fItem.setCusThree(cursor.getString(ColumnIndex));

		ColumnIndex = cursor.getColumnIndex("FavCusThree");
		fItem.setExtra(cursor.getString(ColumnIndex));

		return fItem;
	}
	public FavouriteItem() {
		super();
	}

	public String getFavName() {
		return this.favName;
	}


	public void setFavId(int favId) {
		this.favId = favId;

	}


	public void setFavRemarks(String remarks) {
		this.favRemarks = remarks;
	}


	public void setFavName(String name) {
		this.favName = name;
	}


	public String getFavValue() {
		return favValue;
	}


	public void setFavValue(String value) {
		this.favValue = value;
	}


	public String getFavType() {
		return favType;
	}


	public void setFavType(String type) {
		this.favType = type;
	}
	
	public String getFavRemarks() {
		return favRemarks;
	}
	
	public void setCusOne(String value) {
		this.cusOne = value;
	}
	
	public String getCusOne() {
		return cusOne;
	}
	
	public void setCusTwo(String value) {
		this.cusTwo = value;
	}
	
	public String getCusTwo() {
		return cusTwo;
	}

	public void setCusThree(String value) {
		this.cusThree = value;
	}
	
	public String getCusThree() {
		return cusThree;
	}	
	
	public void setExtra(String value) {
		this.extra = value;
		
	}
	
	public String getExtra() {
		return extra;
	}

}
