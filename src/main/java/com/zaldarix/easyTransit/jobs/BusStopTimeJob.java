/*
 * Reads the routes that call at one bus stop and turns each route row into three timetable
 * entries. These are for weekdays, Saturday and Sunday/holiday. The entries are then posted on the
 * default EventBus as an EventBusRouteTime. The context serves both the database lookup and the
 * string resources for the day labels. Tickets come from one counter shared by all BusStopTimeJob
 * instances, so only the most recently created job queries and posts. Any older one returns from
 * onRun() with no event.
 */
package com.zaldarix.easyTransit.jobs;

import android.content.Context;
import android.database.Cursor;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zaldarix.easyTransit.R;
import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.database.DatabaseManager;
import com.zaldarix.easyTransit.events.EventBusRouteTime;
import com.zaldarix.easyTransit.models.BusStopBusItemDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class BusStopTimeJob extends Job {

    private final int jobTicket = jobCounter.incrementAndGet();
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    List<BusStopBusItemDetail> timeDetails;
    Context context;
    String busStopId;

    public BusStopTimeJob(Context context, String busStopId) {
        super(new Params(Priority.LOW).setRequiresNetwork(false));
        this.context = context;
        this.busStopId = busStopId;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false tells the queue not to run this job again after onRun() throws.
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
            cursor = DatabaseManager.getInstance(context).getRoutesAtStop(
                    busStopId);

            if (cursor != null) {
                // Created only when a cursor is returned; with no cursor, timeDetails stays null
                // and the event carries null.
                timeDetails = new ArrayList<BusStopBusItemDetail>();
                while (cursor.moveToNext()) {
                    BusStopBusItemDetail detail = new BusStopBusItemDetail();
                    // Each entry pairs the day label with the bus number, stored in stopId. It
                    // also holds that day's two time columns, stored in nextArrival and occupancy.
                    detail.setArrivalText(context.getResources()
                            .getString(R.string.label_weekdays));
                    detail.setStopId(cursor.getString(cursor
                            .getColumnIndex("BusNo")));
                    detail.setNextArrival(cursor.getString(cursor
                            .getColumnIndex("BRWDFBusTime")));
                    detail.setOccupancy(cursor.getString(cursor
                            .getColumnIndex("BRWDLBusTime")));

                    // Entries keep row order: weekdays, then Saturday, then Sunday/holiday. A stop
                    // served by 4 routes yields 12 entries, with every third one starting a new
                    // route.
                    timeDetails.add(detail);

                    detail = new BusStopBusItemDetail();
                    detail.setArrivalText(context.getResources()
                            .getString(R.string.label_saturday));
                    detail.setStopId(cursor.getString(cursor
                            .getColumnIndex("BusNo")));
                    detail.setNextArrival(cursor.getString(cursor
                            .getColumnIndex("BRSATFBusTime")));
                    detail.setOccupancy(cursor.getString(cursor
                            .getColumnIndex("BRSATLBusTime")));

                    timeDetails.add(detail);

                    detail = new BusStopBusItemDetail();
                    detail.setArrivalText(context.getResources()
                            .getString(R.string.label_sunday_holiday));
                    detail.setStopId(cursor.getString(cursor
                            .getColumnIndex("BusNo")));
                    detail.setNextArrival(cursor.getString(cursor
                            .getColumnIndex("BRSUNFBusTime")));
                    detail.setOccupancy(cursor.getString(cursor
                            .getColumnIndex("BRSUNLBusTime")));

                    timeDetails.add(detail);
                }

            }

        } catch (Exception ex) {
            Log.debug("BusStopTimeJob->" + ex.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();

            // Posted from finally, so an exception midway still sends the entries built before it.
            EventBus.getDefault().post(new EventBusRouteTime(timeDetails));
        }
    }

    @Override
    protected void onCancel() {

    }

}
