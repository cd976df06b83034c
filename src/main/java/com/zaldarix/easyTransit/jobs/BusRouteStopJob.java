/*
 * Loads the stops on one route from the local database and posts them on the default EventBus as
 * an EventBusRouteStop. Each job takes a ticket when it is built and records it as the newest for
 * its route in a map shared by all instances. When several jobs for the same route are queued,
 * only the last one created reads and posts. The older ones return from onRun() without sending
 * any event.
 */
package com.zaldarix.easyTransit.jobs;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.database.DatabaseManager;
import com.zaldarix.easyTransit.events.EventBusRouteStop;
import com.zaldarix.easyTransit.models.RouteBusStopInfo;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class BusRouteStopJob extends Job {

	/**
	 * Each new job takes the next ticket from a counter shared by all BusRouteStopJob instances,
	 * so only the most recently created one for its route passes the check in onRun().
	 */
	private final int jobTicket = jobCounter.incrementAndGet();
	private static final AtomicInteger jobCounter = new AtomicInteger(0);
	/**
	 * Maps each route id to the newest ticket issued for it. With jobs A(route 5, ticket 1),
	 * B(route 7, ticket 2) and C(route 5, ticket 3) it holds {5=3, 7=2}, so A skips while B and C
	 * run.
	 */
	private static final ConcurrentHashMap<Integer, Integer> newestTickets = new ConcurrentHashMap<Integer, Integer>();
	Context context;
	int routeId;
	ArrayList<RouteBusStopInfo> routeStops;

	public BusRouteStopJob(Context context, int routeId) {
		super(new Params(Priority.LOW).setRequiresNetwork(false));
		this.context = context;
		this.routeId = routeId;
		// Field initializers run before the constructor body, so jobTicket is already set here.
		// The shown code never removes entries, so get(routeId) in onRun() finds a value.
		newestTickets.put(routeId, jobTicket);
		this.routeStops = new ArrayList<RouteBusStopInfo>();
	}

	@Override
	public void onAdded() {

	}

	@Override
	public void onRun() {
		// only the most recently created job for this route does the work
		if (jobTicket != newestTickets.get(routeId))
			return;
		Cursor cursor = null;

		try {
			Log.debug("mrouteHID IN JOB ->" + this.routeId);
			cursor = DatabaseManager.getInstance(context).getStopsOnRoute(
					String.valueOf(routeId));

			if (cursor != null) {
				while (cursor.moveToNext()) {
					RouteBusStopInfo stop = new RouteBusStopInfo();
					stop.setBusStopCode(cursor.getString(cursor
							.getColumnIndex("BusStopID")));
					stop.setBusStopName(cursor.getString(cursor
							.getColumnIndex("BSDesc")));
					stop.setLatitude(cursor.getString(cursor
							.getColumnIndex("Lat")));
					stop.setLongitude(cursor.getString(cursor
							.getColumnIndex("Lng")));

					stop.setDistance(cursor.getFloat(cursor
							.getColumnIndex("BRDis")));
					stop.setStopOrder(cursor.getInt(cursor
							.getColumnIndex("BR_NTH")));

					// Rows missing either coordinate are dropped.
					if (!TextUtils.isEmpty(stop.getLatitude())
							&& !TextUtils.isEmpty(stop.getLongitude()))
						this.routeStops.add(stop);

				}
			}
		} catch (Exception ex) {
			Log.debug("BusRouteStopJob->" + ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();

			// Posted from finally, so a failure still sends the stops read before it; routeStops
			// itself is never null.
			EventBus.getDefault().post(new EventBusRouteStop(routeStops, String.valueOf(routeId)));
		}
	}

	@Override
	protected void onCancel() {

	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return false;
	}

}
