/*
 * Describes the TBusStop table to the shared database provider base class, keyed by BusStopID with
 * coordinates stored as text, and initUris copies the base class's authority and content URI into
 * static fields.
 */
package com.zaldarix.easyTransit.providers;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaldarix.easyTransit.database.DatabaseHelper;

import java.util.HashMap;

public class BusStopContentProvider extends BaseDatabaseContentProvider {
    private final int providerCode = 103;

    /**
     * Default query columns are the id, description and coordinates, without BSRoad and
     * BSRoofType.
     */
    public static final String[] projection = new String[]{
            "BusStopID", "BSDesc", "Lat", "Lng"
    };
    /**
     * Shared across instances and null until initUris runs.
     */
    public static String authority;
    public static Uri contentUri;

    public static String qualifyColumn(String column) {

        // Prefixes the table name, so qualifyColumn("Lat") gives "TBusStop.Lat" and the name stays
        // unambiguous in joins.
        return "TBusStop." + column;
    }

    @Override
    protected void buildColumnMap(HashMap<String, String> columnMap) {

        columnMap.put("BusStopID", "text primary key");
        columnMap.put("BSRoad", "text");
        columnMap.put("BSDesc", "text");
        columnMap.put("BSRoofType", "text");
        columnMap.put("Lat", "text");
        columnMap.put("Lng", "text");
    }

    @Override
    public SQLiteOpenHelper getDatabaseHelper() {
        return DatabaseHelper.getInstance(getContext());
    }

    @Override
    protected void initUris() {
        authority = getAuthority();
        contentUri = getContentUri();
    }

    @Override
    protected String getTableName() {
        return "TBusStop";
    }

    @Override
    protected int getProviderCode() {
        return providerCode;
    }

    @Override
    protected boolean isTableBacked() {
        return true;
    }

    @Override
    protected String getDisplayName() {
        return getContext().getResources().getString(2131165315);
    }


}
