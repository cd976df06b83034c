package com.zaldarix.easyTransit.interfaces;

import android.view.View;

/**
 * Interface to handover a view click event back to the main activity for further processing
 */
public interface OnRecycleViewRowClick {

    /**
     * pos is the position of the clicked row in the list.
     */
    public void onRowClick(View view, int pos);

}
