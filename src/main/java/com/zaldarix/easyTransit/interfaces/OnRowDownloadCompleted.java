package com.zaldarix.easyTransit.interfaces;

import android.view.View;

import com.zaldarix.easyTransit.animations.LoadingIndicatorView;
import com.zaldarix.easyTransit.common.AppHelper;

import org.json.JSONObject;

/**
 * Callback interface to relay a download task progress back to the list caller
 */
public interface OnRowDownloadCompleted {

    /**
     * Callback method to relay the result from a download task
     *
     * @param view      the clicked {@link android.view.View}
     * @param indicator instance of the refresh animation indicator for the view
     * @param rowPos    the position of the {@link android.view.View} being selected
     * @param type      type of the specific download task
     * @param json      {@link org.json.JSONObject}
     */
    void onRowDownloadCompleted(View view, LoadingIndicatorView indicator, int rowPos,
                                AppHelper.eTaskType type, JSONObject json);
}
