package com.zaldarix.easyTransit.interfaces;

import android.view.View;

import com.zaldarix.easyTransit.adapters.BusArrivalItemHolder;

/**
 * Interface to handover a list item refresh click event back to the main activity for further processing
 */
public interface OnListItemRefreshClick {
    /**
     * view is the clicked refresh control; pos is that row's list position.
     */
    void onRefreshClick(View view, BusArrivalItemHolder holder, int pos);

}
