package com.zaldarix.easyTransit.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

/**
 * A ContentProvider over one table of the app database. The table's URI is
 * content://&lt;authority&gt;/&lt;table&gt;, where the authority is the string getDisplayName
 * returns; only that URI is served, and only while isTableBacked is true.
 * <p>
 * buildColumnMap names the table's columns (name to SQL type). They are the columns a query may
 * ask for by name; a null projection selects every column of the table. Insert writes the values
 * as given, so a column that is in the table but not in the map (TFavourite.FavDesc) is still
 * stored. Every write notifies the content URI, and every query cursor watches it.
 */
public abstract class BaseDatabaseContentProvider extends ContentProvider {
    private final HashMap<String, String> columnMap = new HashMap<String, String>();
    private final HashMap<String, String> projectionMap = new HashMap<String, String>();
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private String authority;
    private Uri contentUri;

    /**
     * Fills the map with the table's columns, name to SQL type.
     */
    protected abstract void buildColumnMap(HashMap<String, String> columnMap);

    public abstract SQLiteOpenHelper getDatabaseHelper();

    /**
     * Copies getAuthority() and getContentUri() into the subclass's static fields.
     */
    protected abstract void initUris();

    protected abstract String getTableName();

    /**
     * The UriMatcher code of the table URI.
     */
    protected abstract int getProviderCode();

    /**
     * Whether the provider serves its table. When false, no URI is matched.
     */
    protected abstract boolean isTableBacked();

    /**
     * The provider's authority, as declared in the manifest.
     */
    protected abstract String getDisplayName();

    protected String getAuthority() {
        return authority;
    }

    protected Uri getContentUri() {
        return contentUri;
    }

    /**
     * Builds the URIs and the column map. The database is not opened here: the helper copies it
     * from the assets on first use.
     */
    @Override
    public boolean onCreate() {
        authority = getDisplayName();
        contentUri = Uri.parse("content://" + authority + "/" + getTableName());
        buildColumnMap(columnMap);
        for (String column : columnMap.keySet()) {
            projectionMap.put(column, column);
        }
        if (isTableBacked()) {
            uriMatcher.addURI(authority, getTableName(), getProviderCode());
        }
        initUris();
        return true;
    }

    private void checkUri(Uri uri) {
        if (uriMatcher.match(uri) != getProviderCode()) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(contentUri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        checkUri(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(getTableName());
        if (projection != null) {
            // Only the mapped columns can be asked for by name; null selects them all (and any
            // other column the table has).
            builder.setProjectionMap(projectionMap);
        }
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null,
                sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), contentUri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (uriMatcher.match(uri) != getProviderCode()) {
            return null;
        }
        return "vnd.android.cursor.dir/vnd." + authority + "." + getTableName();
    }

    /**
     * Returns the new row's URI, or null when the row could not be inserted.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        long rowId = db.insert(getTableName(), null, values);
        if (rowId == -1) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(contentUri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        int count = db.update(getTableName(), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        int count = db.delete(getTableName(), selection, selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }
}
