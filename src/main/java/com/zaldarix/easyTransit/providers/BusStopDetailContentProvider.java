/*
 * Describes the TBusStopDetail table, which pairs a BusStopID with a BusNo, to the shared database
 * provider base class, publishing its authority and URI through static fields like the other
 * providers.
 */
package com.zaldarix.easyTransit.providers;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaldarix.easyTransit.database.DatabaseHelper;

import java.util.HashMap;

public class BusStopDetailContentProvider extends BaseDatabaseContentProvider {
    private final int providerCode = 104;

    public static final String[] projection = new String[]{
            "BusStopID", "BusNo"
    };
    /**
     * Static and shared; null until initUris runs.
     */
    public static String authority;
    public static Uri contentUri;

    public static String qualifyColumn(String prefix) {

        // The argument is appended after the table name, so "BusNo" gives "TBusStopDetail.BusNo".
        return "TBusStopDetail." + prefix;
    }

    @Override
    protected void buildColumnMap(HashMap<String, String> columnMap) {

        // Neither column is declared a primary key, unlike BusStopID in TBusStop.
        columnMap.put("BusStopID", "text");
        columnMap.put("BusNo", "text");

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
        return "TBusStopDetail";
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
        return getContext().getResources().getString(2131165316);
    }

}
