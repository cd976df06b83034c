/*
 * Holds one shared SQLiteAssetHelper for the bundled EASYTRANSITDB.db asset, at schema version 1.
 */
package com.zaldarix.easyTransit.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelper extends SQLiteAssetHelper {
    private static DatabaseHelper instance;
    private DatabaseHelper(Context context) {
        super(context,  "EASYTRANSITDB.db", null, 1);
    }

    /**
     * Synchronized so racing first calls build one instance; later calls ignore their context.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null)
        {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }
}
