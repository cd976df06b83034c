package com.zaldarix.easyTransit.interfaces;

import android.view.View;

import com.zaldarix.easyTransit.adapters.BusRouteAdapter;

/**
 * Interface to handover a list item refresh click event back to the main activity for further
 * processing
 */
public interface OnRecycleViewItemRefreshClick {

    /**
     * view is the clicked refresh control; pos is the holder's row position.
     */
    void onItemRefreshClick(View view, BusRouteAdapter.BusRouteViewHolder holder, int pos);
}
