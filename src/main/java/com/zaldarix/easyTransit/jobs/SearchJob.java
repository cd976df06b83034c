/*
 * Runs a text query against buses and bus stops in the local database and posts the combined
 * matches on the default EventBus as an EventSearch. Bus matches come first, tagged road "BUS",
 * followed by stop matches tagged "BUSSTOP". Tickets come from one counter shared by all SearchJob
 * instances, so only the latest search queries and posts. Older ones return without an event.
 */
package com.zaldarix.easyTransit.jobs;

import android.content.Context;
import android.database.Cursor;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.database.DatabaseManager;
import com.zaldarix.easyTransit.events.EventSearch;
import com.zaldarix.easyTransit.models.SearchItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class SearchJob extends Job {

	private final int jobTicket = jobCounter.incrementAndGet();
	private static final AtomicInteger jobCounter = new AtomicInteger(0);
	private String query;
	List<SearchItem> results;
	Context context;

	public SearchJob(Context context, String query) {
		super(new Params(Priority.LOW).setRequiresNetwork(false));
		this.context = context;
		this.query = query;
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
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

		
		try {
			Cursor cursor = DatabaseManager.getInstance(context).searchBuses(
					query);

			if (cursor != null) {
				try {
					// Bus
					if (cursor.getCount() > 0) {
						Log.debug("BUS COUNT->" + cursor.getCount());
						// The list is created only when some query returns rows, so a search with
						// no matches posts null rather than an empty list.
						results = new ArrayList<SearchItem>();
						while (cursor.moveToNext()) {
							SearchItem item = new SearchItem();
							item.setCode(cursor.getString(cursor
									.getColumnIndex("BusNo")));
							item.setName(cursor.getString(cursor
									.getColumnIndex("BusType")));
							item.setRoad("BUS");
							results.add(item);

						}
					}
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}

			// Bus stop
			cursor = DatabaseManager.getInstance(context).searchBusStops(query);
			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						Log.debug("BUSTOP COUNT->" +cursor.getCount());
						// Stop matches are appended after any bus matches already in the list.
						if (results == null)
							results = new ArrayList<SearchItem>();

						while (cursor.moveToNext()) {
							SearchItem item = new SearchItem();
							// Stop rows reuse the SearchItem fields: code holds the description,
							// name the stop id, type the latitude and description the longitude.
							item.setCode(cursor.getString(cursor
									.getColumnIndex("BSDesc")));
							item.setName(cursor.getString(cursor
									.getColumnIndex("BusStopID")));
							item.setType(cursor.getString(cursor
									.getColumnIndex("Lat")));
							item.setDescription(cursor.getString(cursor
									.getColumnIndex("Lng")));
							item.setRoad("BUSSTOP");
							results.add(item);

						}

					}
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		} catch (Exception ex) {
			Log.debug(ex.getMessage());
		} finally {

			// Posted from finally, so an exception in the bus query skips the stop query yet still
			// sends what was collected.
			EventBus.getDefault().post(new EventSearch(results));
		}
	}

	@Override
	protected void onCancel() {

	}

}
