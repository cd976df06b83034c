/*
 * Exercises the database-backed content providers: a stop lookup in the bundled bus-stop data,
 * rejection of an unknown path, and an insert into favourites that must notify URI observers and
 * open cursors and return the new row's URI.
 */
package com.zaldarix.easyTransit.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.zaldarix.easyTransit.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class BaseDatabaseContentProviderTest extends AppTestBase {

    /**
     * With a null handler onChange runs on the thread that dispatches the change, so the counts
     * can be checked straight after insert.
     */
    static class Counter extends ContentObserver {
        int changes;
        Counter() { super(null); }
        @Override public void onChange(boolean selfChange) { changes++; }
    }

    @Test
    public void selectsInsertsAndNotifiesOverTheAssetDatabase() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri favourites = FavouriteContentProvider.contentUri;
        assertEquals("content://com.zaldarix.easyTransit.providers.favourite/TFavourite", favourites.toString());

        // Exactly one row must match stop 10019, and only the requested BSDesc column comes back,
        // at index 0.
        Cursor stop = resolver.query(BusStopContentProvider.contentUri, new String[]{"BSDesc"}, "BusStopID = ?", new String[]{"10019"}, null);
        assertEquals(1, stop.getCount());
        stop.moveToFirst();
        assertEquals("Opp Marigold Sq Stn", stop.getString(0));
        // A path segment after the table, here x, is not matched, and the query throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(Uri.withAppendedPath(favourites, "x"), null, null, null, null));

        Counter uriObserver = new Counter(), cursorObserver = new Counter();
        resolver.registerContentObserver(favourites, false, uriObserver);
        Cursor before = resolver.query(favourites, null, null, null, null);
        // This cursor was opened before the insert, so its count proves existing cursors are
        // notified too, not only the URI.
        before.registerContentObserver(cursorObserver);
        ContentValues values = new ContentValues();
        values.put("FavName", "h11 provider");
        values.put("FavDesc", "Route A");
        Uri row = resolver.insert(favourites, values);
            // One change each: a second notification from insert would fail these.
            assertEquals(1, uriObserver.changes);
            assertEquals(1, cursorObserver.changes);
            // A null projection gives every column of the table, the unmapped FavDesc included.
            Cursor after = resolver.query(favourites, null, "FavName = ?", new String[]{"h11 provider"}, null);
            assertEquals(Arrays.asList("FavID", "FavType", "FavValue", "FavName", "FavRemarks", "FavDesc",
                    "FavCusOne", "FavCusTwo", "FavCusThree", "FavCusFour"), Arrays.asList(after.getColumnNames()));
            assertTrue(after.moveToFirst());
            assertEquals("Route A", after.getString(5));
            // The returned URI is the table URI with the new FavID, the first column, appended.
            assertEquals(ContentUris.withAppendedId(favourites, after.getLong(0)), row);
    }
}
