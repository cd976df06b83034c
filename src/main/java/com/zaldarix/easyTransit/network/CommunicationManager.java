/*
 * Fetches bus arrival data over HTTP with Volley and hands the JSON back through callbacks. Both
 * download methods build a query map, turn it into a URL with AppHelper.buildBusArrivalUrl, attach
 * the same headers and queue the request on the shared AppController queue. They therefore return
 * before any response arrives. On success the callback gets the JSON object; on any Volley error
 * it gets null in its place, so callbacks must treat null as failure.
 */
package com.zaldarix.easyTransit.network;

import android.content.Context;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zaldarix.easyTransit.animations.LoadingIndicatorView;
import com.zaldarix.easyTransit.common.AppController;
import com.zaldarix.easyTransit.common.AppHelper;
import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.interfaces.OnDownloadCompleted;
import com.zaldarix.easyTransit.interfaces.OnRowDownloadCompleted;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommunicationManager {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static CommunicationManager instance = null;
    private Context context;

    protected CommunicationManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept for the life of the instance; later calls return the same
     * object and do not use their context argument.
     */
    public static CommunicationManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommunicationManager(context);
        }

        return instance;
    }

    /**
     * Builds a fresh map on each call, with two account headers and an Accept header asking for
     * JSON; both request types use it through getHeaders.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("AccountKey", "YOUR_ACCOUNT_KEY");
        params.put("UniqueUserID", "YOUR_UNIQUE_USER_ID");
        params.put("Accept", "application/json");
        return params;
    }

    public void downloadBusArrivalTime(String busStopId, final OnDownloadCompleted task) {
        Log.debug("downloadBusArrivalTime called-->" + AppHelper.currentDateTime(context));
        Map<String, String> request = new HashMap<String, String>();
        request.put("BusStopID", busStopId);
        request.put("SST", "True");

        String url = AppHelper.buildBusArrivalUrl(request);
        Log.debug("downloadBusArrivalTime called -->" + url);

        JsonObjectRequest requestArrival = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Tagged BUSSTOP so a shared OnDownloadCompleted handler can tell which
                        // download finished.
                        task.onTaskFinished(AppHelper.eTaskType.BUSSTOP, response, 0);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                task.onTaskFinished(AppHelper.eTaskType.BUSSTOP, null, 0);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return buildHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(requestArrival);

    }

    /**
     * Sends the same request as downloadBusArrivalTime, narrowed by ServiceNo. The row's position,
     * view and indicator are captured and passed back unchanged, so the callback knows which list
     * row the result belongs to.
     */
    public void downloadBusArrivalTimeWithBus(String busStopId, String serviceNo, final int position,
                                              final View view, final LoadingIndicatorView indicatorView, final OnRowDownloadCompleted task) {

        Log.info("downloadBusArrivalTimeWithBus called-->" + AppHelper.currentDateTime(context));

        Map<String, String> request = new HashMap<String, String>();
        request.put("BusStopID", busStopId);
        request.put("ServiceNo", serviceNo);
        request.put("SST", "True");

        String url = AppHelper.buildBusArrivalUrl(request);
        JsonObjectRequest requestArrival = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        task.onRowDownloadCompleted(view, indicatorView, position, AppHelper.eTaskType.BUSSTOP_SERVICNO, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path reports the same row details with null JSON, so the row handler
                // is called for both outcomes and must check for null.
                task.onRowDownloadCompleted(view, indicatorView, position, AppHelper.eTaskType.BUSSTOP_SERVICNO, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return buildHeaders();
            }
        };
        AppController.getInstance().addToRequestQueue(requestArrival);
    }
}
