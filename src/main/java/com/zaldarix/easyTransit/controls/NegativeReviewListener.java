package com.zaldarix.easyTransit.controls;

/**
 * Hears a FiveStarsDialog rating at or below the dialog's stars number.
 */
public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
