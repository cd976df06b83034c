/*
 * Shows one row per BusStopBusItem in a list, reusing inflated rows through a BusArrivalItemHolder
 * kept in each row's tag. getView inflates a new row or recycles an old one, wires the refresh
 * button once per inflated view, and passes the holder to bindItem. bindItem fills text, colours,
 * icons and visibility from the item's getters. Each row shows either its times layout or a single
 * message, depending on the service status string and on whether an arrival value is present.
 * Refresh clicks reach the OnListItemRefreshClick listener with the holder and the position last
 * bound to it.
 */
package com.zaldarix.easyTransit.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaldarix.easyTransit.R;
import com.zaldarix.easyTransit.interfaces.OnListItemRefreshClick;
import com.zaldarix.easyTransit.interfaces.ServiceItem;
import com.zaldarix.easyTransit.models.BusStopBusItem;

import java.util.ArrayList;

public class BusArrivalAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;	
	/**
	 * The caller's list is kept as-is, and its size drives getCount.
	 */
	ArrayList<BusStopBusItem> items;
	OnListItemRefreshClick listener;
	
	public BusArrivalAdapter(Context context,ArrayList<BusStopBusItem> items,final OnListItemRefreshClick listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);	
		this.items = items;
		this.listener = listener;
	}
	
	/**
	 * This helper and showMessage always set both views, so a recycled row never shows the message
	 * and the times together.
	 */
	private void showItemDetails(final BusArrivalItemHolder holder){
		holder.messageText.setVisibility(View.GONE);
		holder.timesLayout.setVisibility(View.VISIBLE);
	}
	
	private void showMessage(final BusArrivalItemHolder holder, final String message){
		holder.messageText.setText(message);
		holder.messageText.setVisibility(View.VISIBLE);
		holder.timesLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Casts to BusStopBusItem, so any other ServiceItem type throws ClassCastException. Every
	 * getter compared with equals below must return non-null.
	 */
	public void bindItem(final BusArrivalItemHolder holder,final ServiceItem serviceItem,final int position){
		BusStopBusItem busStoptem = (BusStopBusItem) serviceItem;
		
		//set bus number
		holder.serviceNumber.setText(busStoptem.getServiceNo());
		// The click listener is created once per inflated view and reads this stored value at
		// click time, so it reports the position bound most recently rather than the one present
		// at inflation.
		holder.setPosition(position);
		// The service number goes on the button's tag, so the listener can read it from the
		// clicked View.
		holder.refreshButton.setTag(busStoptem.getServiceNo());
		
		//set operator name and bus type
		holder.operatorName.setText(busStoptem.getNextBus1Load());
		holder.busType.setText(busStoptem.getDestinationName());
		
		//set background based on bus operator
		if (busStoptem.getNextBus1Load().equals("SBST")) {
			holder.serviceNumber.setBackgroundResource(R.drawable.ic_sbst_bus_label);
		}else if(busStoptem.getNextBus1Load().equals("SMRT")){
			holder.serviceNumber.setBackgroundResource(R.drawable.ic_smrt_bus_label);
		}else if(busStoptem.getNextBus1Load().equals("GAS")){
			holder.serviceNumber.setBackgroundResource(R.drawable.ic_gas_bus_label);
		}else if(busStoptem.getNextBus1Load().equals("TTS")){
			holder.serviceNumber.setBackgroundResource(R.drawable.ic_tts_bus_label);
		}	
		
		// Only the exact string "In Operation" shows times; any other value shows the
		// not-in-operation message.
		if (busStoptem.getNextBus2Time().equals("In Operation")) {
			
			if (!TextUtils.isEmpty(busStoptem.getNextBus2Load())){ //check if bus time is available
				
				//display bus arrival time
				if (busStoptem.getNextBus2Load().equals("0")) {
					holder.arrivalTime.setText(context.getString(R.string.arriving_text));
					holder.minutesLabel.setVisibility(View.GONE);
					holder.arrivalTime.setTextColor(context.getResources().getColor(R.color.bright_orange));
				}else{
					holder.arrivalTime.setText(busStoptem.getNextBus2Load());
					holder.minutesLabel.setVisibility(View.VISIBLE);
					holder.arrivalTime.setTextColor(context.getResources().getColor(R.color.dark_grey));
				}  
				
				//display next bus arrival time
				if (TextUtils.isEmpty(busStoptem.getOperator())) {
					holder.nextArrivalTime.setText("-");
					holder.nextLabel.setVisibility(View.INVISIBLE);
					holder.loadIcon2.setVisibility(View.INVISIBLE);
				}else{
					holder.nextArrivalTime.setText(busStoptem.getOperator());
					holder.nextLabel.setVisibility(View.VISIBLE);
					holder.loadIcon2.setVisibility(View.VISIBLE);
				}
				
				//Show accessibility icon
				if(busStoptem.getNextBus2Feature().equals("WAB")){
					holder.accessibleIcon1.setVisibility(View.VISIBLE);
				}else{
					holder.accessibleIcon1.setVisibility(View.GONE);
				}
				
				if (busStoptem.getBusStopRoad().equals("WAB")) {
					holder.accessibleIcon2.setVisibility(View.VISIBLE);
				}else{
					holder.accessibleIcon2.setVisibility(View.GONE);
				}
				
				//Display passenger load
				holder.loadIcon1.setVisibility(View.VISIBLE);
				if(busStoptem.getNextBus2Type().equals("Seats Available")){
					holder.loadIcon1.setBackgroundResource(R.drawable.ic_passenger_small_ok);
				}else if(busStoptem.getNextBus2Type().equals("Standing Available")){
					holder.loadIcon1.setBackgroundResource(R.drawable.ic_passenger_small_busy);
				}else if (busStoptem.getNextBus2Type().equals("Limited Standing")) {
					holder.loadIcon1.setBackgroundResource(R.drawable.ic_passenger_small_warning);
				}else{
					holder.loadIcon1.setVisibility(View.INVISIBLE);
				}			
				
				// loadIcon2 keeps the visibility chosen above unless its load string is
				// unrecognised.
				if(busStoptem.getBusStopName().equals("Seats Available")){
					holder.loadIcon2.setBackgroundResource(R.drawable.ic_passenger_small_ok);
				}else if(busStoptem.getBusStopName().equals("Standing Available")){
					holder.loadIcon2.setBackgroundResource(R.drawable.ic_passenger_small_busy);
				}else if (busStoptem.getBusStopName().equals("Limited Standing")) {
					holder.loadIcon2.setBackgroundResource(R.drawable.ic_passenger_small_warning);
				}else{
					holder.loadIcon2.setVisibility(View.INVISIBLE);
				}
				
				//show bus item details 
				showItemDetails(holder);
				
			} else {
				//show bus not available message
				showMessage(holder, context.getResources().getString(R.string.bus_arrival_info_not_available_error));
			}
		}else {
			//show service not in operation message
			showMessage(holder, context.getResources().getString(R.string.bus_not_in_operation_error));
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 BusStopBusItem busStopItem = items.get(position);		
		BusArrivalItemHolder viewHolder = null;
		
		if (convertView == null) {
			 convertView = inflater.inflate(R.layout.bus_item_layout,parent,false);	
			 viewHolder = new BusArrivalItemHolder(convertView);
			 // The final copy lets the anonymous listener capture this holder, which stays with
			 // the view through recycling.
			 final BusArrivalItemHolder holder = viewHolder;
			 
			 viewHolder.refreshButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onRefreshClick(v, holder, holder.getPosition());						
					}
			 });
			 
			 convertView.setTag(viewHolder);
		}else{
			viewHolder = (BusArrivalItemHolder) convertView.getTag();			
		}
		// Binding runs for both new and recycled rows, so every view state must be set on each
		// call.
		bindItem(viewHolder, busStopItem, position);
		return convertView;
	}
}
