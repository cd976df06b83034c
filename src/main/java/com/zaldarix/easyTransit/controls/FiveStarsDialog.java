package com.zaldarix.easyTransit.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldarix.easyTransit.common.AppHelper;

/**
 * Asks the user to rate the app with one to five stars. Configure it with the chained setters and
 * call setTriggerCount last: it counts the app's starts and shows the dialog once the count is
 * reached. A rating at or below the stars number is a negative review and opens a mail to the
 * support address; a higher one is a review and opens the store page. After a rating the dialog
 * is never shown again; "cancel" starts the count over.
 */
public class FiveStarsDialog {
    private static final String PREFS_NAME = "FiveStarsDialog";
    private static final String KEY_RATED = "rated";
    private static final String KEY_START_COUNT = "startCount";

    private final Context context;
    private final String supportEmail;
    private String rateText;
    private String title;
    private boolean forceMode;
    private int starsNumber;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * In force mode the dialog cannot be cancelled with back or a touch outside it.
     */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    /**
     * Ratings at or below this number of stars are negative reviews.
     */
    public FiveStarsDialog setStarsNumber(int starsNumber) {
        this.starsNumber = starsNumber;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        this.negativeReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener listener) {
        this.reviewListener = listener;
        return this;
    }

    /**
     * Counts this start and shows the dialog when the count reaches triggerCount. Does nothing
     * once the user has rated.
     */
    public FiveStarsDialog setTriggerCount(int triggerCount) {
        SharedPreferences prefs = getPreferences();
        if (prefs.getBoolean(KEY_RATED, false)) {
            return this;
        }
        int starts = prefs.getInt(KEY_START_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_START_COUNT, starts).apply();
        if (starts >= triggerCount) {
            show();
        }
        return this;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);

        TextView rateView = new TextView(context);
        rateView.setText(rateText);
        layout.addView(rateView);

        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(ratingBar, params);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setCancelable(!forceMode)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        onRated((int) ratingBar.getRating());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        getPreferences().edit().putInt(KEY_START_COUNT, 0).apply();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(!forceMode);
        // OK stays disabled until at least one star is chosen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(ratingBar.getRating() > 0);
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(rating > 0);
                }
            }
        });
        dialog.show();
    }

    private void onRated(int stars) {
        getPreferences().edit().putBoolean(KEY_RATED, true).apply();
        if (stars <= starsNumber) {
            if (negativeReviewListener != null) {
                negativeReviewListener.onNegativeReview(stars);
            }
            sendFeedbackMail(stars);
        } else {
            if (reviewListener != null) {
                reviewListener.onReview(stars);
            }
            AppHelper.openInPlayStore(context);
        }
    }

    private void sendFeedbackMail(int stars) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback (" + stars + "/5)");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
