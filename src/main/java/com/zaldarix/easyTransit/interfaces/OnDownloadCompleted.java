package com.zaldarix.easyTransit.interfaces;

import com.zaldarix.easyTransit.common.AppHelper;

import org.json.JSONObject;

/**
 * Callback interface to relay a download task progress back to the list caller
 */
public interface OnDownloadCompleted {

	/**
	 * Callback method to relay the result from a download task
	 * 
	 * @param eTaskType type of the specific download task
	 * @param json JSONObject
	 * @param rowPos the row index of item which the download task is being executed
	 */
	public void onTaskFinished(AppHelper.eTaskType eTaskType, JSONObject json, int rowPos);
}
