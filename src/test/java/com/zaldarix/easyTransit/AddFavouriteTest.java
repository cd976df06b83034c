/*
 * Drives AddFavouriteActivity under Robolectric. save builds the screen from a bus-stop intent,
 * types a note, taps the save button and waits for the snackbar. The test then reads the stored
 * row back through FavouriteContentProvider, and checks that a second save with the same extras is
 * refused.
 */
package com.zaldarix.easyTransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldarix.easyTransit.providers.FavouriteContentProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AddFavouriteTest extends AppTestBase {

    /** Opens the screen as BusArrivalActivity's "add favourite" item does, types a note, saves. */
    private static AddFavouriteActivity save() throws Exception {
        return save(new Intent(RuntimeEnvironment.getApplication(), AddFavouriteActivity.class)
                .putExtra("ipFAVVALUE", "Opp Marigold Sq Stn").putExtra("ipFAVTYPE", "BUSSTOP")
                .putExtra("ipFAVDESC", "Marigold Avenue").putExtra("ipFAVCUSONE", "10019")
                .putExtra("ipFAVCUSTWO", "1.289630").putExtra("ipFAVCUSTHREE", "103.853010"));
    }

    /** Opens the screen with the intent a screen's "add favourite" item started, types a note, saves. */
    static AddFavouriteActivity save(Intent intent) throws Exception {
        AddFavouriteActivity screen = Robolectric.buildActivity(AddFavouriteActivity.class, intent).setup().get();
        EditText note = screen.findViewById(R.id.noteInput);
        note.setText("by the bakery");
        screen.findViewById(R.id.fab).performClick();
        // The snackbar only appears once saving has finished, so the main looper is run until it
        // exists.
        idleUntil(() -> screen.findViewById(R.id.snackbar_text) != null);
        return screen;
    }

    static String snackbar(AddFavouriteActivity screen) {
        return ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void savingStoresItAndSavingAgainReportsAlreadySaved() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        AddFavouriteActivity first = save();
        assertEquals("Saved to favourites.", snackbar(first));
        assertTrue(first.isFinishing());
        // A null projection selects every column of the table, including FavDesc, which the
        // provider's column map leaves out.
        Cursor saved = resolver.query(FavouriteContentProvider.contentUri, null, null, null, null);
        // Each test starts on a fresh app, so the one row here is the one this save wrote.
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        // The expected values follow the order in which the six columns are joined below, not the
        // order of the intent extras.
        assertEquals("Home|BUSSTOP|Opp Marigold Sq Stn|Marigold Avenue|by the bakery|10019",
                String.join("|", saved.getString(saved.getColumnIndex("FavName")), saved.getString(saved.getColumnIndex("FavValue")),
                        saved.getString(saved.getColumnIndex("FavRemarks")), saved.getString(saved.getColumnIndex("FavDesc")),
                        saved.getString(saved.getColumnIndex("FavType")), saved.getString(saved.getColumnIndex("FavCusOne"))));
        saved.close();

        AddFavouriteActivity again = save();
        assertEquals("This is already in your favourites.", snackbar(again));
        // A refused save keeps the screen open, unlike the successful one above, which finishes
        // it.
        assertFalse(again.isFinishing());
    }
}
