/*
 * Checks the rating dialog shown on start. It needs a stored start count, and the count is raised
 * on each start. Two stars send feedback mail with the rating in the subject and show no snackbar.
 * Three stars open the app's store page and show the review_thanks snackbar. rate sets the stars
 * on the latest dialog, presses OK and returns the activity that this started.
 */
package com.zaldarix.easyTransit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class RatingDialogTest extends AppTestBase {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Gives the shown dialog this many stars and presses OK; returns the screen it opens. */
    private Intent rate(MainActivity main, int stars) {
        // Reads the most recent dialog shown anywhere, so it must be the one the latest start()
        // opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Easy Transit", shadowOf(dialog).getTitle());
        ((RatingBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1)).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tenthStartAsksForRatingAndRoutesLowAndHigh() {
        // The count starts at 8, so the next start shows no dialog and the start after that shows
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("FiveStarsDialog", 0).edit().putInt("startCount", 8).commit();
        start();
        assertNull(ShadowAlertDialog.getLatestDialog());
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:developer@mail.example"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail";
        mailApp.activityInfo.name = "mail.Compose";
        // A resolver is registered for the mailto intent, so the feedback path finds a mail app to
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        MainActivity main = start();
        Intent sent = rate(main, 2);
        assertEquals(mail.getData(), sent.getData());
        assertEquals("Feedback (2/5)", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Low ratings show no snackbar.
        assertNull(main.findViewById(R.id.snackbar_text));

        // Clearing drops whatever the earlier rating stored, and a count of 9 makes the next start
        // the dialog one.
        RuntimeEnvironment.getApplication().getSharedPreferences("FiveStarsDialog", 0).edit().clear().putInt("startCount", 9).commit();
        main = start();
        sent = rate(main, 3);
        // Three stars send the user to the store listing and show the thanks snackbar.
        assertEquals("market://details?id=com.zaldarix.easyTransit", sent.getDataString());
        assertEquals(main.getString(R.string.review_thanks), ((TextView) main.findViewById(R.id.snackbar_text)).getText());
    }
}
