package com.zaldarix.easyTransit.interfaces;

import com.zaldarix.easyTransit.adapters.BusRouteAdapter;

/**
 * Interface to hand over the binding of a bus route item view back to the caller for further processing
 */
public interface OnItemBindToView {

	/**
	 * pos is the row position the holder is being bound for.
	 */
	void onBindItemView(BusRouteAdapter.BusRouteViewHolder holder, int pos);

}
