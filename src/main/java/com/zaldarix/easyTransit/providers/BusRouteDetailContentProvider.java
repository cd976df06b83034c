/*
 * Describes the TBusRouteDetail table to the shared database provider base class. Its overrides
 * return fixed values: column definitions, table name, provider code, the singleton database
 * helper and a display name read from a string resource. initUris copies the base class's
 * authority and content URI into static fields, and projection and qualifyColumn give callers a
 * default column list and table-qualified names.
 */
package com.zaldarix.easyTransit.providers;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaldarix.easyTransit.database.DatabaseHelper;

import java.util.HashMap;

public class BusRouteDetailContentProvider extends BaseDatabaseContentProvider {
    private final int providerCode = 102;

    /**
     * Default column list for queries; it leaves out ID and BRStopID, which buildColumnMap still
     * declares.
     */
    public static final String[] projection = new String[]{
            "RouteHID", "BR_NTH", "BRDis", "BRWDFBusTime", "BRSATFBusTime", "BRSUNFBusTime", "BRWDLBusTime", "BRSATLBusTime", "BRSUNLBusTime"
    };
    /**
     * Static, so every instance shares it; it and contentUri stay null until initUris runs.
     */
    public static String authority;
    public static Uri contentUri;

    /**
     * The argument is a column name. The result is table-qualified, for example
     * "TBusRouteDetail.RouteHID", so the column stays unambiguous in joins.
     */
    public static String qualifyColumn(String column) {

        return "TBusRouteDetail." + column;
    }

    @Override
    protected void buildColumnMap(HashMap<String, String> columnMap) {

        columnMap.put("ID", "integer");
        columnMap.put("RouteHID", "integer");
        columnMap.put("BRDis", "text");
        columnMap.put("BRStopID", "text");
        columnMap.put("BR_NTH", "integer");
        columnMap.put("BRSATFBusTime", "text");
        columnMap.put("BRWDFBusTime", "text");
        columnMap.put("BRSUNFBusTime", "text");
        columnMap.put("BRSATLBusTime", "text");
        columnMap.put("BRSUNLBusTime", "text");
        columnMap.put("BRWDLBusTime", "text");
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
        return "TBusRouteDetail";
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
        return getContext().getResources().getString(2131165318);
    }

}
