/*
 * Describes the TFavourite table to the shared database provider base class, keyed by the text
 * column FavID with eight more text columns. Unlike the other providers here, it has no default
 * projection or qualifyColumn helper. initUris copies the base class's authority and content URI
 * into static fields.
 */
package com.zaldarix.easyTransit.providers;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaldarix.easyTransit.database.DatabaseHelper;

import java.util.HashMap;

public class FavouriteContentProvider extends BaseDatabaseContentProvider {
    private final int providerCode = 105;

    /**
     * Shared by every instance so code outside the provider can read them; both stay null until
     * initUris runs.
     */
    public static String authority;
    public static Uri contentUri;

    @Override
    protected void buildColumnMap(HashMap<String, String> columnMap) {

        columnMap.put("FavID", "text primary key");
        columnMap.put("FavType", "text");
        columnMap.put("FavValue", "text");
        columnMap.put("FavName", "text");
        columnMap.put("FavRemarks", "text");
        columnMap.put("FavCusOne", "text");
        columnMap.put("FavCusTwo", "text");
        columnMap.put("FavCusThree", "text");
        columnMap.put("FavCusFour", "text");
    }

    @Override
    public SQLiteOpenHelper getDatabaseHelper() {
        return DatabaseHelper.getInstance(getContext());
    }


    @Override
    protected void initUris() {
        authority = getAuthority();
        contentUri = getContentUri();
    }

    @Override
    protected String getTableName() {
        return "TFavourite";
    }

    @Override
    protected int getProviderCode() {
        return providerCode;
    }

    @Override
    protected boolean isTableBacked() {
        return true;
    }

    @Override
    protected String getDisplayName() {
        return getContext().getResources().getString(2131165319);
    }

}
