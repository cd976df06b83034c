/*
 * Sends connectivity broadcasts while a CityActivity is open, and checks the toasts they cause. A
 * broadcast with no active network shows no toast. A broadcast with a connected network shows a
 * toast naming the network type.
 */
package com.zaldarix.easyTransit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ReconnectTest extends AppTestBase {

    @Test
    public void connectivityChangeReachesOpenScreenOnlyWhenConnected() {
        Context app = RuntimeEnvironment.getApplication();
        // A screen must be open for the broadcast to reach it.
        Robolectric.buildActivity(CityActivity.class).setup();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        // With no active network, no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // mTypeName is set so getTypeName() returns "WIFI", the word that appears in the toast.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals("Connection is back: WIFI", ShadowToast.getTextOfLatestToast());
    }
}
