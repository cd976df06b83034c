/*
 * On each broadcast, if NetworkHelper reports a connection, posts an EventConnection carrying true
 * and the network type to the default EventBus; without a connection, nothing is posted.
 */
package com.zaldarix.easyTransit.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldarix.easyTransit.common.NetworkHelper;
import com.zaldarix.easyTransit.events.EventConnection;

import org.greenrobot.eventbus.EventBus;

public class NetworkStatusBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkHelper.isConnected(context)) {
            EventBus.getDefault().post(new EventConnection(true, NetworkHelper.getNetworkType(context)));
        }
    }
}
