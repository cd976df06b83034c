/*
 * Content provider for the TBusRoute table in the same DatabaseHelper database, with one row per
 * route. Each row holds a route ID, name, direction, bus number, start and end stop IDs, four
 * interval columns and a loop flag. It plugs into BaseDatabaseContentProvider through the same
 * overrides as the bus provider, with provider code 101 instead of 100.
 */
package com.zaldarix.easyTransit.providers;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaldarix.easyTransit.R;
import com.zaldarix.easyTransit.database.DatabaseHelper;

import java.util.HashMap;

public class BusRouteContentProvider extends BaseDatabaseContentProvider {
	public static String authority;
	public static Uri contentUri;
	private final int uriCode = 101;
	/**
	 * Prefixes a column with the table name, so "RID" becomes "TBusRoute.RID", which keeps column
	 * names unambiguous in joins.
	 */
	public static String qualifyColumn(String colName) {
		return "TBusRoute." + colName ;
	}
	@Override
	protected void buildColumnMap(HashMap<String, String> columns) {
		
		columns.put("RID", " integer primary key");
		columns.put("RName", "text");
		columns.put("RDir", "text");
		columns.put("BusNo", "text");
		columns.put("BusStopSID", "text");
		columns.put("BusStopEID", "text");
		columns.put("BusAMOFFInter", "text");
		columns.put("BusAMPKInter", "text");
		columns.put("BusPMOFFInter", "text");
		columns.put("BusPMPKInter", "text");
		columns.put("BusLoop", "text");
	}
	@Override
	public SQLiteOpenHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance(getContext());
	}
	
	/**
	 * Publishes the authority and content URI as static fields, overwritten each time initUris
	 * runs.
	 */
	@Override
	protected void initUris() {
		authority = getAuthority();
		contentUri = getContentUri();
	}


	@Override
	protected String getTableName() {
		return "TBusRoute";
	}

	@Override
	protected int getProviderCode() {
		return uriCode;
	}

	@Override
	protected boolean isTableBacked() {
		return true;
	}
    //RID, RName, RDir, BusNo
    public final static String[] columns = {"RID", "RName", "RDir", "BusNo"};

	@Override
	protected String getDisplayName() {
		return getContext().getResources().getString(R.string.busroute_authority);
	}

}
