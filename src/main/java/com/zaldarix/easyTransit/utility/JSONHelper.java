/*
 * Turns a bus arrival JSON response into a list of BusStopBusItem objects, one for each entry of
 * its Services array that parses. Each service's fields and its next, subsequent and optional
 * third bus estimates are copied into fixed item slots, the arrival timestamps are rewritten as
 * whole minutes from now, and a sequence of 1 or 2 is set for ordering. After the loop, the
 * collected TerminatingID values are looked up in the local database in one query, and each stop
 * description is copied onto matching items as the destination name.
 */
package com.zaldarix.easyTransit.utility;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zaldarix.easyTransit.common.AppHelper;
import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.database.DatabaseManager;
import com.zaldarix.easyTransit.models.BusStopBusItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    public static ArrayList<BusStopBusItem> parseBusArrivals(Context context, JSONObject rootObj, boolean isFav) {
        ArrayList<BusStopBusItem> busStopBusItems = new ArrayList<>();
        JSONArray arrServices;
        // Distinct TerminatingID values, gathered so the database is queried once for all of them.
        List<String> terminatingIds = new ArrayList<String>();
        try {
            arrServices = rootObj.getJSONArray("Services");
            // A failure on one service is caught at the end of the loop body and only logged, so
            // that service is left out while the rest still parse.
            for (int j = 0; j < arrServices.length(); j++) {
                BusStopBusItem item = new BusStopBusItem();
                try {
                    JSONObject node = arrServices.getJSONObject(j);
                    // Later steps read these slots back through the matching getters, for example
                    // the Status text via getNextBus2Time and the TerminatingID via
                    // getNextBus1Feature.
                    item.setServiceNo(node.getString("ServiceNo"));
                    item.setNextBus2Time(node.getString("Status"));
                    item.setNextBus1Load(node.getString("Operator"));

                    item.setNextBus1Feature(node.getString("TerminatingID"));
                    item.setNextBus1Time(node.getString("OriginatingID"));


                    // Services reported as In Operation sort first under BusArrivalCompator; any
                    // other status gets 2.
                    if (item.getNextBus2Time().equals("In Operation")) {
                        item.setSequence(1);
                    } else {
                        item.setSequence(2);
                    }


                    // NextBus is required: getJSONObject throws JSONException when it is missing,
                    // which drops this service. Each of its non-null fields goes to a slot, and
                    // EstimatedArrival lands in NextBus2Load for the minutes step below.
                    JSONObject child1 = node.getJSONObject("NextBus");
                    if (child1 != null) {
                        if (!child1.isNull("EstimatedArrival")) {
                            item.setNextBus2Load(child1.getString("EstimatedArrival"));
                        }
                        if (!child1.isNull("Feature")) {
                            item.setNextBus2Feature(child1.getString("Feature"));
                        }
                        if (!child1.isNull("Load")) {
                            item.setNextBus2Type(child1.getString("Load"));
                        }
                        if (!child1.isNull("Latitude")) {
                            item.setNextBus3Time(child1.getString("Latitude"));
                        }
                        if (!child1.isNull("Longitude")) {
                            item.setNextBus3Load(child1.getString("Longitude"));
                        }
                        if (!child1.isNull("VisitNumber")) {
                            item.setNextBus3Type(child1.getString("VisitNumber"));
                        }
                    }
                    // SubsequentBus is required in the same way; its EstimatedArrival goes to the
                    // Operator slot.
                    JSONObject child2 = node.getJSONObject("SubsequentBus");
                    if (child2 != null) {
                        if (!child2.isNull("EstimatedArrival")) {
                            item.setOperator(child2.getString("EstimatedArrival"));
                        }
                        if (!child2.isNull("Feature")) {
                            item.setBusStopRoad(child2.getString("Feature"));
                        }
                        if (!child2.isNull("Load")) {
                            item.setBusStopName(child2.getString("Load"));
                        }
                        if (!child2.isNull("Latitude")) {
                            item.setBusStopArea(child2.getString("Latitude"));
                        }
                        if (!child2.isNull("Longitude")) {
                            item.setLatitude(child2.getString("Longitude"));
                        }
                        if (!child2.isNull("VisitNumber")) {
                            item.setLongitude(child2.getString("VisitNumber"));
                        }
                    }

                    // SubsequentBus3 is optional and checked first, so a missing or null third bus
                    // leaves its slots unset without dropping the service.
                    if (!node.isNull("SubsequentBus3")) {
                        JSONObject child3 = node.getJSONObject("SubsequentBus3");
                        if (child3 != null) {
                            if (!child3.isNull("EstimatedArrival")) {
                                item.setBusStopDesc(child3.getString("EstimatedArrival"));
                            }
                            if (!child3.isNull("Feature")) {
                                item.setDirection(child3.getString("Feature"));
                            }
                            if (!child3.isNull("Load")) {
                                item.setRemark(child3.getString("Load"));
                            }
                            if (!child3.isNull("Latitude")) {
                                item.setCategory(child3.getString("Latitude"));
                            }
                            if (!child3.isNull("Longitude")) {
                                item.setStatus(child3.getString("Longitude"));
                            }
                            if (!child3.isNull("VisitNumber")) {
                                item.setExtra(child3.getString("VisitNumber"));
                            }
                        }
                    }

                    // Convert arrival timestamps into minutes from now
                    if (!TextUtils.isEmpty(item.getNextBus2Load())) {
                        long diff = AppHelper.parseDateTime(item.getNextBus2Load()) - new Date().getTime();
                        // Integer division truncates, so an arrival 210000 ms away gives 210000 /
                        // 1000 / 60 = 3 minutes.
                        long min = diff / 1000 / 60;

                        // Anything under a minute, including an arrival already past, shows as
                        // "0".
                        if (min < 1) {
                            Log.debug("busArrival->" + diff);
                            item.setNextBus2Load("0");
                        } else {

                            item.setNextBus2Load(String.valueOf(min));
                        }
                    } else {

                        // Without a first estimate the service sorts after those that have one,
                        // even when it is In Operation.
                        item.setSequence(2);
                    }

                    if (!TextUtils.isEmpty(item.getOperator())) {
                        // The subsequent bus estimate gets the same minutes conversion, and
                        // Math.max clamps past times: 90 s ago gives -90000 / 1000 / 60 = -1,
                        // which becomes 0.
                        long millise = AppHelper.parseDateTime(item.getOperator());
                        Log.debug("Sub busArrival->" + millise);

                        // Like the first arrival, a time already past gives zero.
                        item.setOperator(String.valueOf(Math.max(0L, (millise - new Date().getTime()) / 1000 / 60)));
                    }

                    if (!TextUtils.isEmpty(item.getBusStopDesc())) {
                        long millise = AppHelper.parseDateTime(item.getBusStopDesc());
                        Log.debug("Sub Third busArrival->" + millise);

                        // The third bus estimate, held in the BusStopDesc slot, is converted and
                        // clamped the same way.
                        item.setBusStopDesc(String.valueOf(Math.max(0L, (millise - new Date().getTime()) / 1000 / 60)));
                    }

                    busStopBusItems.add(item);
                    // Only services with a TerminatingID join the lookup, and each id is added
                    // once.
                    if(!TextUtils.isEmpty(item.getNextBus1Feature())) {
                        if (!terminatingIds.contains(item.getNextBus1Feature())) {
                            terminatingIds.add(item.getNextBus1Feature());
                        }
                    }

                } catch (Exception ex) {
                    Log.debug(ex.getMessage());
                }
            }


            // Look up the stop descriptions for the collected stop ids
            if(terminatingIds.size() > 0){
                Cursor cursor = null;
                try {
                    // Each returned row's BSDesc becomes the destination name of every item whose
                    // TerminatingID equals that row's BusStopID; items with no matching row are
                    // left unchanged.
                    cursor = DatabaseManager.getInstance(context).getBusStopsByIds(terminatingIds);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String busStopId = cursor.getString(cursor.getColumnIndex("BusStopID"));
                            String desc = cursor.getString(cursor.getColumnIndex("BSDesc"));
                            for(int k=0; k< busStopBusItems.size(); k++){
                                if(busStopBusItems.get(k).getNextBus1Feature().equals(busStopId)){
                                    busStopBusItems.get(k).setDestinationName(desc);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A failed lookup is only logged; the parsed items are still returned.
                    Log.debug(ex.getMessage());
                } finally {
                    if (cursor != null) {
                        // Closed in finally so the cursor is released even if reading it throws.
                        cursor.close();
                    }
                }
            }

            return busStopBusItems;
        } catch (JSONException e) {
            // Only a missing or non-array Services key reaches here, since per-service and lookup
            // errors are caught inside; callers get null rather than an empty list.
            return null;
        }

    }

}
