/*
 * Filters a cursor-backed adapter through the CursorFilterClient callbacks. performFiltering asks
 * the client for a cursor matching the constraint, and publishResults gives that cursor back
 * through changeCursor. Filter runs performFiltering on a worker thread and publishResults on the
 * UI thread.
 */
package com.zaldarix.easyTransit.adapters;

import android.database.Cursor;
import android.widget.Filter;

public class CursorFilter extends Filter {
    CursorFilterClient client;

    /**
     * BaseAbstractRecycleCursorAdapter implements these callbacks; its changeCursor closes the
     * cursor it replaces.
     */
    interface CursorFilterClient {
        CharSequence convertToString(Cursor cursor);
        Cursor runQuery(CharSequence constraint);
        Cursor getCursor();
        void changeCursor(Cursor cursor);
    }

    CursorFilter(CursorFilterClient client) {
        this.client = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return client.convertToString((Cursor)resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = client.runQuery(constraint);

        FilterResults results = new FilterResults();
        // A null query result yields count 0 and no values, which publishResults then ignores.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = client.getCursor();

        // Skips a null result and skips the cursor that is already attached, as runQuery returns
        // when no query provider is set, so no change is published.
        if (results.values != null && results.values != oldCursor) {
            client.changeCursor((Cursor)results.values);
        }
    }   
}
