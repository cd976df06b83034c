/*
 * Saves a bus favourite through DatabaseManager, reads it back through the favourites content
 * provider and checks that FavouriteItem.fromCursor restores each field and the generated key.
 */
package com.zaldarix.easyTransit.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import com.zaldarix.easyTransit.AppTestBase;
import com.zaldarix.easyTransit.database.DatabaseManager;
import com.zaldarix.easyTransit.providers.FavouriteContentProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FavouriteItemTest extends AppTestBase {

    @Test
    public void busFavouriteReadsBackIntoTheFieldsItWasSavedFrom() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Filled the way AddFavouriteActivity fills it for a bus.
        FavouriteItem saved = new FavouriteItem();
        saved.setFavName("h11 Home");
        saved.setFavType("my note");
        saved.setFavValue("BUS");
        saved.setFavRemarks("12");
        saved.setCusOne("Route A");
        saved.setCusTwo("10011");
        saved.setCusThree("Marigold Sq Stn Exit A");
        saved.setExtra("SBST");
            // addFavourite reports success with true; the row must then be visible to the
            // provider's query, so both read the same database.
            assertTrue(DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).addFavourite(saved));
            Cursor cursor = resolver.query(FavouriteContentProvider.contentUri, null, "FavName = ?", new String[]{"h11 Home"}, null);
            // moveToFirst failing here would mean the insert never reached the table the provider
            // reads.
            assertTrue(cursor.moveToFirst());
            FavouriteItem read = FavouriteItem.fromCursor(cursor);
            assertEquals("h11 Home", read.getFavName());
            assertEquals("my note", read.getFavType());
            assertEquals("BUS", read.getFavValue());
            assertEquals("12", read.getFavRemarks());
            assertEquals("Route A", read.getCusOne());
            assertEquals("10011", read.getCusTwo());
            assertEquals("Marigold Sq Stn Exit A", read.getCusThree());
            assertEquals("SBST", read.getExtra());
            // FavID is never set above, so this proves fromCursor copies the key assigned on
            // insert.
            assertEquals(cursor.getInt(cursor.getColumnIndex("FavID")), read.favId);
    }
}
