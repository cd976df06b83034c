/*
 * Displays the stops of one route in a RecyclerView, drawing each row's route icon in a style
 * chosen by the operator string. bindRoute compares each stop code with selectedStopCode. The
 * matching row gets the active icon and a visible route button, and it records its position in
 * selectedPosition. Every other row gets one of two icon variants, depending on whether its
 * position is greater than selectedPosition at the moment it is bound, so the result depends on
 * which rows were bound earlier. Row clicks go to rowClickListener, route-button clicks go to
 * refreshListener, and bindListener hears when the selected row is bound.
 */
package com.zaldarix.easyTransit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaldarix.easyTransit.R;
import com.zaldarix.easyTransit.animations.LoadingIndicatorView;
import com.zaldarix.easyTransit.interfaces.OnItemBindToView;
import com.zaldarix.easyTransit.interfaces.OnRecycleViewItemRefreshClick;
import com.zaldarix.easyTransit.interfaces.OnRecycleViewRowClick;
import com.zaldarix.easyTransit.models.RouteBusStopInfo;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the stops of a route. The row whose stop code equals selectedStopCode
 * is highlighted with operator-specific icons.
 */
public class BusRouteAdapter extends RecyclerView.Adapter{
	
	 OnRecycleViewItemRefreshClick refreshListener;
	 OnItemBindToView bindListener;
	 OnRecycleViewRowClick rowClickListener;
	
	private final LayoutInflater inflater;	
	private ArrayList<RouteBusStopInfo> routeStops;
	private String selectedStopCode; 
	/**
	 * Holds -1 until the selected row is bound. While it is -1, every other row passes
	 * selectedPosition < position; position 0, for example, gets the "_b" icon.
	 */
	private int selectedPosition = -1;
	/**
	 * Compared with equals on each bind, so it must be non-null. Any value other than the three
	 * checked codes falls through to the last icon style.
	 */
	private String operator;
	
	public BusRouteAdapter(Context context,ArrayList<RouteBusStopInfo> routeStops,String selectedStopCode,
			String operator,OnRecycleViewItemRefreshClick refreshListener,final OnItemBindToView bindListener,OnRecycleViewRowClick rowClickListener){
		inflater = LayoutInflater.from(context);
		this.routeStops = routeStops;
		this.selectedStopCode = selectedStopCode;
		this.refreshListener = refreshListener;
		this.bindListener = bindListener;
		this.rowClickListener = rowClickListener;
		this.operator = operator;
	}	

	@Override
	public int getItemCount() {
		return routeStops.size();
	}
	
	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored because only one row layout exists.
            return createRouteViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because every holder comes from createRouteViewHolder.
            bindRoute((BusRouteViewHolder) holder, position);
    }

    public void bindRoute(final BusRouteViewHolder holder,final int position) {
    	RouteBusStopInfo info = routeStops.get(position);    
		holder.stopName.setText(info.getBusStopName());		
		holder.stopCode.setText(info.getBusStopCode());
		// The distance value is wrapped as "(" + value + "km)" without formatting here.
		holder.distance.setText("("+String.valueOf(info.getDistance())+"km)");		
		holder.setPosition(position);
		
		// selectedStopCode must not be null, or this throws NullPointerException.
		if (selectedStopCode.equals(info.getBusStopCode())) {
			if (operator.equals("SBST")) {
				holder.routeIcon.setBackgroundResource(R.drawable.ic_route_sbst_active);
			}else if(operator.equals("TTS")){
				holder.routeIcon.setBackgroundResource(R.drawable.ic_route_tts_active);
			}else if(operator.equals("GAS")){
				holder.routeIcon.setBackgroundResource(R.drawable.ic_route_gas_active);
			}else {
				holder.routeIcon.setBackgroundResource(R.drawable.ic_route_smrt_active);
			}	
			
			holder.routeButton.setVisibility(View.VISIBLE);
			
			// Runs after the button is shown, so the callback sees the selected row in its final
			// visible state.
			bindListener.onBindItemView(holder, position);
	
			// A new listener is installed on every bind of the selected row, and it reads the
			// holder's stored position when clicked.
			holder.routeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					refreshListener.onItemRefreshClick(v, holder, holder.getItemPosition());					
				}
		   });
			
			selectedPosition = position;
		}
		else
		{
			// Rows positioned after the recorded selection get the "_b" icons. All other rows,
			// including those bound before the selection was seen, get "_a".
			if (selectedPosition < position ) {
				
				if (operator.equals("SBST")) {
					holder.routeIcon.setBackgroundResource(R.drawable.ic_route_sbst_b);
				}else if(operator.equals("TTS")){
					holder.routeIcon.setBackgroundResource(R.drawable.ic_route_tts_b);
				}else if(operator.equals("GAS")){
					holder.routeIcon.setBackgroundResource(R.drawable.ic_route_gas_b);
				}else {
					holder.routeIcon.setBackgroundResource(R.drawable.ic_route_smrt_b);
				}				
			}else{
				if (operator.equals("SBST")) {
					holder.routeIcon.setBackgroundResource(R.drawable.ic_route_sbst_a);
				}else if(operator.equals("GAS")){
					holder.routeIcon.setBackgroundResource(R.drawable.ic_route_gas_a);
				}else if(operator.equals("TTS")){
					holder.routeIcon.setBackgroundResource(R.drawable.ic_route_tts_a);
				}else {
					holder.routeIcon.setBackgroundResource(R.drawable.ic_route_smrt_a);
				}	
			}			
			// Hidden explicitly because a recycled holder may still show the button from a
			// selected row.
			holder.routeButton.setVisibility(View.GONE);
		}	
    }
    
    public BusRouteViewHolder createRouteViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, because RecyclerView attaches
        // the view itself.
        View view =	LayoutInflater.from(parent.getContext()).inflate(R.layout.route_bus_stop_item_layout, parent, false);
        final BusRouteViewHolder holder = new BusRouteViewHolder(view,this);
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports RecyclerView's own getPosition for the holder, not the field set in
				// bindRoute.
				rowClickListener.onRowClick(v, holder.getPosition());				
			}
		});
        return holder;
    }
	
	public static class BusRouteViewHolder  extends RecyclerView.ViewHolder {
		
		 BusRouteAdapter adapter;
		 
		@Bind(R.id.stopName) public TextView stopName;
		@Bind(R.id.stopCode) public TextView stopCode;
		@Bind(R.id.stopDistance) TextView distance;
		@Bind(R.id.busItemRouteIcon) ImageView routeIcon;
		@Bind(R.id.routeButton) public Button routeButton;
		@Bind (R.id.loadingIndicator) public LoadingIndicatorView loadingIndicator;
		
		/**
		 * Kept separately from RecyclerView's tracked position, and exposed as getItemPosition
		 * because ViewHolder already defines a final getPosition.
		 */
		private int position;
		public BusRouteViewHolder(View itemView,BusRouteAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
			ButterKnife.bind(this, itemView);
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public int getItemPosition() {
			return position;
		}
	}
}
