/*
 * Finds the bus stops near a given position, adds the bus numbers serving each, and posts the list
 * on the default EventBus as an EventBusStop. The first pass reads every stop, keeps those within
 * 300 by haversine distance, and sorts them with DistanceComparator. The second pass queries the
 * buses at each kept stop and writes them into its note. Tickets come from one counter shared by
 * all BusStopJob instances, so any newer job makes every older one return from onRun() without
 * posting, whatever its position.
 */
package com.zaldarix.easyTransit.jobs;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zaldarix.easyTransit.common.AppHelper;
import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.database.DatabaseManager;
import com.zaldarix.easyTransit.events.EventBusStop;
import com.zaldarix.easyTransit.models.BusStopItem;
import com.zaldarix.easyTransit.utility.DistanceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class BusStopJob extends Job {
	
    private final int jobTicket = jobCounter.incrementAndGet();
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private Context context;
	double latitude;
	double longitude;
	List<BusStopItem> stops;

	public BusStopJob(Context context, double latitude, double longitude) {
		super(new Params(Priority.LOW).setRequiresNetwork(false));
		this.context = context;
		this.latitude = latitude;
		this.longitude = longitude;

	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable e) {
		return false;
	}

	@Override
	public void onAdded() {

	}

	@Override
	public void onRun() {
		// only the most recently created job does the work
		if (jobTicket != jobCounter.get())
			return;

		Cursor cursor = null;
		try {
			try {
				cursor = DatabaseManager.getInstance(context).getBusStops();
				if (cursor != null) {
					// The list is created only when a cursor comes back; with no cursor, stops
					// stays null and the event carries null.
					stops = new ArrayList<BusStopItem>();
					while (cursor.moveToNext()) {
						BusStopItem stop = new BusStopItem();
						stop.setStopCode(cursor.getString(cursor.getColumnIndex("BusStopID")));
						stop.setLatitude(cursor.getString(cursor.getColumnIndex("Lat")));
						stop.setLongitude(cursor.getString(cursor.getColumnIndex("Lng")));
						stop.setStopName(cursor.getString(cursor.getColumnIndex("BSDesc")));
						
						if (!TextUtils.isEmpty(stop.getLatitude()) && !TextUtils.isEmpty(stop.getLongitude())) {
							// Stops without both coordinates are never parsed. The bound below is
							// inclusive, so a stop exactly 300 away is kept.
							double distance = AppHelper.haversineMeters(latitude, longitude, Double.parseDouble(stop.getLatitude()), Double.parseDouble(stop.getLongitude()));
							
							// keep only stops within 300 of the given position
							if (distance <= 300) {
								stop.setDistance(distance);
								stop.setDistance(AppHelper.roundScaledValue(distance));
								stops.add(stop);
							}
						}
					}
					Collections.sort(stops, new DistanceComparator());
				}
			} catch (Exception ex) {
				Log.debug("Error at BusStop Job" + ex.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			try {
				for (int i = 0; i < stops.size(); i++) {
					BusStopItem item = stops.get(i);
					cursor = DatabaseManager.getInstance(context).getBusNosAtStop(item.getStopCode());
					
					if (cursor != null) {
						StringBuilder sb = new StringBuilder();
						while (cursor.moveToNext()) {
							// Each bus number is followed by ", ", so rows 10 and 12 build "10,
							// 12, ". trim() turns that into "10, 12," before removeLastChar is
							// applied.
							sb.append(cursor.getString(cursor.getColumnIndex("BusNo"))+", ");
						}
						// A stop with no bus rows keeps its note unset.
						if (sb.length() > 0){
							String notes =sb.toString().trim();
							item.setNote(AppHelper.removeLastChar(notes));
						}
						stops.set(i, item);
						cursor.close();
					}
		
				}
			} catch (Exception ex) {
				Log.debug("Error at BusStop Job" + ex.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			Log.debug("Error at BusStop Job" + ex.getMessage());
		} finally {
			// Sent from the outermost finally, so a failure in either pass still posts the stops
			// gathered so far.
			EventBus.getDefault().post(new EventBusStop(stops));
		}
	}

	@Override
	protected void onCancel() {
	}

}
