/*
 * Application subclass that holds app-wide shared objects: its own instance, a job manager for
 * background jobs, and a Volley request queue built on first use. onCreate stores the instance,
 * builds the job manager and registers a receiver for connectivity changes. getInstance returns
 * null until onCreate has run. Requests sent through addToRequestQueue get a common tag and the
 * default retry policy.
 */
package com.zaldarix.easyTransit.common;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;
import com.zaldarix.easyTransit.utility.NetworkStatusBroadcastReceiver;

public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    private JobManager jobManager;
    private RequestQueue requestQueue;

    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    private void configureJobManager() {
        // The job queue's log goes through the Log facade with debug always on; the two-argument
        // error callback maps to Log.info and the one with a throwable maps to Log.error. The
        // builder allows between one and three consumers, with a load factor of 3 and a consumer
        // keep-alive of 120.
        Configuration configuration = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {

                    @Override
                    public boolean isDebugEnabled() {
                        return true;
                    }

                    @Override
                    public void d(String text, Object... args) {
                        Log.debug(String.format(text, args));
                    }

                    @Override
                    public void e(String text, Object... args) {
                        Log.info(String.format(text, args));
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        Log.error(String.format(text, args), t);
                    }
                })
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(120)
                .build();
        jobManager = new JobManager(this, configuration);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // A shared tag lets every request sent through here be cancelled at once with
        // RequestQueue.cancelAll(TAG).
        req.setTag(TAG);
        // Any retry policy the caller had set on the request is replaced by Volley's defaults.
        req.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the queue holds no activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        configureJobManager();
        // Registered on the application, so connectivity broadcasts reach the receiver while the
        // app runs.
        registerReceiver(new NetworkStatusBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

}
