/*
 * Holds the views of one bus arrival row, looked up once by ButterKnife, along with the list
 * position last bound to it. Adapters keep it in the row's tag to skip lookups on reuse and read
 * the position back in click handlers.
 */
package com.zaldarix.easyTransit.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaldarix.easyTransit.R;
import com.zaldarix.easyTransit.animations.LoadingIndicatorView;

public class BusArrivalItemHolder {

	@Bind(R.id.serviceNumber) public TextView serviceNumber;
	@Bind(R.id.arrivalTime) public TextView arrivalTime;
	@Bind(R.id.minutesLabel) TextView minutesLabel;	
	@Bind(R.id.accessibleIcon1) public ImageView accessibleIcon1;
	@Bind(R.id.loadIcon1) ImageView loadIcon1;
	@Bind(R.id.nextArrivaltTime) public TextView nextArrivalTime;
	@Bind(R.id.nextLabel) TextView nextLabel;	
	@Bind(R.id.accessibleIcon2) public ImageView accessibleIcon2;
	@Bind(R.id.loadIcon2) ImageView loadIcon2;
	@Bind(R.id.messageText) public TextView messageText;
	@Bind(R.id.timesLayout) public LinearLayout timesLayout;
	@Bind(R.id.operatorName) public TextView operatorName;
	@Bind(R.id.busTypeName) TextView busType;
	@Bind(R.id.refreshButton) public ImageView refreshButton;
	@Bind(R.id.loadingIndicator) public LoadingIndicatorView loadingIndicator;
	
	/**
	 * Stays 0 until setPosition is called, then is overwritten on every bind.
	 */
	private int position;
	
	public BusArrivalItemHolder(View view){
		// Each @Bind field needs a matching view id in the given row layout.
		ButterKnife.bind(this, view);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
