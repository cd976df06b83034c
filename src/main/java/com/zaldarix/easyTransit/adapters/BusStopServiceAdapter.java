/*
 * Fills a list from mixed ServiceItem entries using two row layouts. Entries whose isValid() is
 * true become bus arrival rows bound through BusArrivalItemHolder, and the rest become detail rows
 * bound through ServiceDetailViewHolder. getViewTypeCount and getItemViewType declare both types,
 * so the list only recycles a row into a position of the same type, and getView's tag casts rely
 * on that. Arrival rows follow BusArrivalAdapter's binding rules, except that no bus type text is
 * set, and they keep the refresh callback. Detail rows show a title and two times formatted by
 * AppHelper, in bold when the remarks equal "SH".
 */
package com.zaldarix.easyTransit.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaldarix.easyTransit.R;
import com.zaldarix.easyTransit.common.AppHelper;
import com.zaldarix.easyTransit.interfaces.OnListItemRefreshClick;
import com.zaldarix.easyTransit.interfaces.ServiceItem;
import com.zaldarix.easyTransit.models.BusStopBusItem;
import com.zaldarix.easyTransit.models.BusStopBusItemDetail;

import java.util.ArrayList;

public class BusStopServiceAdapter  extends BaseAdapter {

	private LayoutInflater inflater;	
	OnListItemRefreshClick listener;
	/**
	 * Each entry's isValid decides both its view type and which cast getView applies.
	 */
	private ArrayList<ServiceItem> items;
	private Context context;
	
	/**
	 * Views of a detail row, found once by ButterKnife and stored in the row's tag.
	 */
	public static class ServiceDetailViewHolder{
		
		@Bind(R.id.serviceDetailIcon) TextView title;
		@Bind(R.id.serviceDetailValue1) TextView valueOne;
		@Bind(R.id.serviceDetailValue2) TextView valueTwo;
		
		public ServiceDetailViewHolder(View view){
			ButterKnife.bind(this, view);
		}
	}
	
	public BusStopServiceAdapter(Context context, ArrayList<ServiceItem> items,OnListItemRefreshClick listener) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);	
		this.listener = listener;
	}
	
	/**
	 * This helper and showMessage set both views on every call, so a recycled arrival row never
	 * shows both.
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
	 * Both typefaces are set in each branch so a recycled row does not stay bold. getRemarks must
	 * be non-null for equals.
	 */
	private void bindDetail(final ServiceDetailViewHolder viewHolder,BusStopBusItemDetail info){		
		viewHolder.title.setText(info.getArrivalText());
		// getNextArrival and getOccupancy both go through the same HH:mm formatter as the two time
		// columns.
		viewHolder.valueOne.setText(AppHelper.formatTimeHhmm(info.getNextArrival()));
		viewHolder.valueTwo.setText(AppHelper.formatTimeHhmm(info.getOccupancy()));
		
		if (info.getRemarks().equals("SH")) {
			viewHolder.valueOne.setTypeface(null, Typeface.BOLD);
			viewHolder.valueTwo.setTypeface(null, Typeface.BOLD);
		}else{
			viewHolder.valueOne.setTypeface(null, Typeface.NORMAL);
			viewHolder.valueTwo.setTypeface(null, Typeface.NORMAL);
		}
	}
	
	/**
	 * Only called for entries whose isValid is true, and it casts them to BusStopBusItem.
	 */
	public void bindItem(final BusArrivalItemHolder holder,final ServiceItem serviceItem,final int position){
		BusStopBusItem busStoptem = (BusStopBusItem) serviceItem;
		
		//set bus number
		holder.serviceNumber.setText(busStoptem.getServiceNo());
		holder.setPosition(position);
		holder.refreshButton.setTag(busStoptem.getServiceNo());
		
		//set operator name
		holder.operatorName.setText(busStoptem.getNextBus1Load());
		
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
		
		// Any status other than the exact "In Operation" shows the not-in-operation message.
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
		// All rows report id 0.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		ServiceItem info = items.get(position);
		if(info.isValid()){
			type = 0;
		}else{
			type = 1;
		}
		
		return type;
	}

	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		
		ServiceItem info = items.get(position);
		BusArrivalItemHolder viewHolder = null;
		// Uses the same isValid test as getItemViewType, so a recycled convertView always holds
		// the matching holder type.
		if (info.isValid()) {
			
			
			if (convertView == null) {
				 convertView = inflater.inflate(R.layout.bus_item_layout,parent,false);	
				 viewHolder = new BusArrivalItemHolder(convertView);
				 final BusArrivalItemHolder holder = viewHolder;
				 
				 // Wired once per inflated row; the captured holder supplies the position bound
				 // most recently.
				 viewHolder.refreshButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							listener.onRefreshClick(v, holder, holder.getPosition());						
						}
				 });
				 
				 convertView.setTag(viewHolder);
			}else {
				viewHolder = (BusArrivalItemHolder) convertView.getTag();			
			}
			bindItem(viewHolder, info, position);
		}
		else {
		
			 ServiceDetailViewHolder detailViewHolder = null;
			
			if (convertView == null) {
				 convertView = inflater.inflate(R.layout.service_detail_layout,parent,false);	
				 detailViewHolder = new ServiceDetailViewHolder(convertView);
				 convertView.setTag(detailViewHolder);
			}else {
				 detailViewHolder = (ServiceDetailViewHolder) convertView.getTag();			
			}
			// Entries that are not valid must be BusStopBusItemDetail, or this cast throws
			// ClassCastException.
			bindDetail(detailViewHolder, (BusStopBusItemDetail)info);
		}
		return convertView;
	}
 }
