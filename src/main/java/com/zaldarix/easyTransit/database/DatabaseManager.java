/*
 * Runs the app's transit and favourite queries and returns cursors that the caller must close.
 * Single-table lookups go through the ContentResolver at each provider's contentUri. The two join
 * queries use SQLiteQueryBuilder directly on the readable database from DatabaseHelper. Their
 * column lists come from static alias maps built when the class loads.
 */
package com.zaldarix.easyTransit.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.models.FavouriteItem;
import com.zaldarix.easyTransit.providers.BusContentProvider;
import com.zaldarix.easyTransit.providers.BusRouteContentProvider;
import com.zaldarix.easyTransit.providers.BusRouteDetailContentProvider;
import com.zaldarix.easyTransit.providers.BusStopContentProvider;
import com.zaldarix.easyTransit.providers.BusStopDetailContentProvider;
import com.zaldarix.easyTransit.providers.FavouriteContentProvider;

import java.util.HashMap;
import java.util.List;

public class DatabaseManager {
    private Context context;
    private static DatabaseManager instance;

    /**
     * Each map pairs a qualified column, as returned by a provider's qualifyColumn, with
     * "qualified AS plain", so joined columns come back under their plain names.
     */
    private static final HashMap<String, String> stopRouteProjection = buildStopRouteProjection();
    private static final HashMap<String, String> routeStopProjection = buildRouteStopProjection();
    private static final HashMap<String, String> busProjection = buildBusProjection();

    private DatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized; the context from the first call is kept and later arguments are ignored.
     */
    public static DatabaseManager getInstance(Context context) {
        if(instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    private static HashMap<String, String> buildStopRouteProjection() {
        HashMap<String, String> map = new HashMap<String, String>();
        for(String col : BusStopContentProvider.projection) {
            String qCol = BusStopContentProvider.qualifyColumn(col);
            // A later put with the same qualified key replaces the earlier entry, so a column in
            // both provider lists appears once.
            map.put(qCol, qCol + " AS " + col);
        }
        for(String col : BusRouteDetailContentProvider.projection) {
            String qCol = BusRouteDetailContentProvider.qualifyColumn(col);
            map.put(qCol, qCol + " AS " + col);
        }
        return  map;
    }

    private static HashMap<String, String> buildRouteStopProjection() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Only BusNo is taken from the route table; every other column comes from the route-detail
        // projection.
        String qCol = BusRouteContentProvider.qualifyColumn("BusNo");
        map.put(qCol, qCol + " AS " + "BusNo");
        for(String col : BusRouteDetailContentProvider.projection) {
            qCol = BusRouteDetailContentProvider.qualifyColumn(col);
            map.put(qCol, qCol + " AS " + col);
        }
        return  map;
    }

    private static HashMap<String, String> buildBusProjection() {
        HashMap<String, String> map = new HashMap<String, String>();
        for(String col : BusContentProvider.columns) {
            String qCol = BusContentProvider.qualifyColumn(col);
            map.put(qCol, qCol + " AS " + col);
        }
        for(String col : BusStopDetailContentProvider.projection) {
            String qCol = BusStopDetailContentProvider.qualifyColumn(col);
            map.put(qCol, qCol + " AS " + col);
        }
        return  map;
    }

    public Cursor getBusStops(){
        String[] projection = {"BusStopID", "BSDesc", "Lat", "Lng"};
        Cursor myCursor = context.getContentResolver().query(BusStopContentProvider.contentUri,
                projection,
                null,
                null,
                null);
        return myCursor;
    }

   public Cursor getBusNosAtStop(String stopID){
        String[] projection = {"BusNo"};
        // Bound as a parameter, so the stop ID is never spliced into the SQL text.
        String[] whereArgs = {stopID +""};
        Cursor myCursor = context.getContentResolver().query(BusStopDetailContentProvider.contentUri,
                projection,
                "BusStopID" +" = ?",
                whereArgs,
                null);
       return myCursor;
   }

    public Cursor getBusStopsByIds(List<String> stopIDs){
        String[] projection = {"BSDesc", "BusStopID", "BSRoad"};

        // Builds one "?" per ID joined by commas, so three IDs give "BusStopID IN (?,?,?)" with
        // the list as the three bound values.
        StringBuilder sqlIn = new StringBuilder(stopIDs.size() * 2);
        for (int i = 0; i < stopIDs.size(); i++) {
            if (i > 0) sqlIn.append(",");
            sqlIn.append("?");
        }

        String whereClause = "BusStopID" + " IN (" + sqlIn.toString() + ")";
        String[] whereArgs = stopIDs.toArray(new String[stopIDs.size()]);

        Cursor myCursor = context.getContentResolver().query(BusStopContentProvider.contentUri, projection, whereClause, whereArgs , null);
        return myCursor;
    }

    public boolean addFavourite(FavouriteItem favItem){
        // Inserts only when no row already has the same FavName and FavValue. It returns true only
        // when the insert yields a Uri. A duplicate, a null Uri, or any exception (a null check
        // cursor included) is swallowed and gives false.
        Log.info("Resource for Favourites has adding" + favItem.getFavName());

        String[] projectionChk = {"FavName"};
        String whereClauseChk = "FavName" + " = ? AND " + "FavValue" + " = ?";
        String[] whereArgsChk = {favItem.getFavName(), favItem.getFavValue()};
        try{
            Cursor chkCursor = context.getContentResolver().query(FavouriteContentProvider.contentUri, projectionChk, whereClauseChk,whereArgsChk, null);
            Log.debug(chkCursor.getCount()+"");
            // The check cursor is closed on both branches before anything else happens.
            if(chkCursor.getCount() <= 0) {
                chkCursor.close();
                ContentValues values = new ContentValues();
                values.put("FavName", favItem.getFavName());
                values.put("FavRemarks", favItem.getFavRemarks());
                values.put("FavType", favItem.getFavType());
                values.put("FavValue", favItem.getFavValue());
                // The getter-to-column pairing below is used as written; any change alters which
                // item field lands in each column.
                values.put("FavDesc", favItem.getCusOne());
                values.put("FavCusOne", favItem.getCusTwo());
                values.put("FavCusTwo", favItem.getCusThree());
                values.put("FavCusThree", favItem.getExtra());

                Uri insertUri = context.getContentResolver().insert(FavouriteContentProvider.contentUri, values);
                if (insertUri != null) {
                    Log.debug("Resource for Favourites has added");
                    return true;
                }
            }else{
                chkCursor.close();
            }
        }catch(Exception ex){
        }
        return false;
    }

    public Cursor getStopsOnRoute(String routeID){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Joins stops to route-detail rows on BusStopID = BRStopID, so each row is one stop on the
        // route.
        qb.setTables("TBusStop" + " INNER JOIN " + "TBusRouteDetail"
                + " ON (" + "BusStopID" + " = " + "BRStopID" + ")");
        qb.setProjectionMap(stopRouteProjection);
        // With a null projection SQLiteQueryBuilder selects every value of the projection map.
        // Rows are limited to RouteHID and ordered by BR_NTH.
        Cursor result = qb.query(
                DatabaseHelper.getInstance(this.context).getReadableDatabase(),
                null,
                "RouteHID" + "=?",
                new String[]{routeID},
                null, null,
                "BR_NTH",
                null);
        return result;
    }

    public Cursor getRoutesAtStop(String stopID){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Joins routes to their detail rows on RID = RouteHID, giving one row per route detail
        // that visits the stop.
        qb.setTables("TBusRoute" + " INNER JOIN " + "TBusRouteDetail"
                + " ON (" + "RID" + " = " + "RouteHID" + ")");
        qb.setProjectionMap(routeStopProjection);
        // Filters on BRStopID and sorts by BusNo; columns again come from the whole alias map.
        Cursor result = qb.query(
                DatabaseHelper.getInstance(this.context).getReadableDatabase(),
                null,
                "BRStopID" + "=?",
                new String[]{stopID},
                null, null,
                "BusNo",
                null);
        return result;
    }

    public Cursor searchBuses(String queryLike){
        String[] projection = { "BusNo", "BusType"};
        // Prefix match: "12" becomes "12%" and matches "12" and "123" but not "512"; any % or _ in
        // the input also act as wildcards.
        String[] whereArgs = { queryLike+"%" };
        Cursor myCursor = context.getContentResolver().query(BusContentProvider.contentUri,
                projection,
                "BusNo" +" LIKE ?",
                whereArgs,
                null);
        return myCursor;

    }

    public Cursor searchBusStops(String queryLike){
        String[] projection = {"BSDesc", "BusStopID", "Lat", "Lng", "BSRoad"};
        // The prefix is bound twice because the clause has two placeholders, one for the
        // description and one for the stop ID.
        String[] whereArgs = { queryLike+"%", queryLike+"%" };
        Cursor myCursor = context.getContentResolver().query(BusStopContentProvider.contentUri,
                projection,
                "BSDesc" + " LIKE ? OR " + "BusStopID" + " LIKE ?",
                whereArgs,
                null);
        return myCursor;
    }
}
