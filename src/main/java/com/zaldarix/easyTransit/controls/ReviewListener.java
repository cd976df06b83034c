package com.zaldarix.easyTransit.controls;

/**
 * Hears a FiveStarsDialog rating above the dialog's stars number.
 */
public interface ReviewListener {
    void onReview(int stars);
}
