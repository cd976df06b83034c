/*
 * Adapts an Android Cursor to a RecyclerView. The item count, the stable ids and the bound rows
 * all come from the current cursor, and the dataValid flag gates every read. The constructors go
 * through init, which stores the cursor and resolves its "_id" column; when the observer flag is
 * set, init also attaches a content observer and a data-set observer. swapCursor moves those
 * observers to the new cursor and notifies the view, and changeCursor also closes the cursor it
 * replaced. Filtering runs through a CursorFilter that calls back into runQuery, getCursor and
 * changeCursor, and subclasses supply bindView.
 */
package com.zaldarix.easyTransit.adapters;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

public abstract class BaseAbstractRecycleCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
implements Filterable,CursorFilter.CursorFilterClient {

	/** If set the adapter will register a content observer on the cursor and will call
	 * {@link #onContentChanged()} when a notification comes in. */
    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 0x02;
    
    /**
     * True only while a cursor is attached and has not been reported invalidated. While false,
     * getItemCount returns 0, getItemId returns 0, getItem returns null and onBindViewHolder
     * throws.
     */
    protected boolean dataValid;
    /**
     * Index read by getItemId, or -1 when no cursor is attached.
     */
    protected int rowIdColumn;
    protected Cursor cursor;
    protected Context context;
    
    /**
     * This field and dataSetObserver are both null unless FLAG_REGISTER_CONTENT_OBSERVER was
     * passed, and every register and unregister call checks for null first.
     */
    protected BaseAbstractRecycleCursorAdapter<VH>.ChangeObserver changeObserver;
    protected DataSetObserver dataSetObserver;
    
    /**
     * Created on the first getFilter call and reused after that.
     */
    protected CursorFilter cursorFilter;
    /**
     * When this is null, runQuery returns the current cursor, so filtering publishes no change.
     */
    protected FilterQueryProvider filterQueryProvider;
    
    public BaseAbstractRecycleCursorAdapter(Context context,Cursor cursor){
    	this(context, cursor,FLAG_REGISTER_CONTENT_OBSERVER);
    }
    
    /**
     * Only the FLAG_REGISTER_CONTENT_OBSERVER bit is examined. For example, flags 0 leaves both
     * observers null.
     */
    public BaseAbstractRecycleCursorAdapter(Context context,Cursor cursor,int flags){
    	init(context,cursor,flags);
    }

	/**
	 * A null cursor is allowed and leaves dataValid false and rowIdColumn at -1. A non-null cursor
	 * must have an "_id" column, or getColumnIndexOrThrow throws IllegalArgumentException.
	 */
	void init(Context context, Cursor cursor, int flags) {
		boolean cursorPresent = cursor != null;
		this.cursor = cursor;
        dataValid = cursorPresent;
        this.context = context;
        
        rowIdColumn = cursorPresent ? cursor.getColumnIndexOrThrow("_id") : -1;
        // Masking keeps other bits from mattering. For example, 0x03 & 0x02 is 0x02, so observers
        // are registered, while 0x01 & 0x02 is 0, so they are not.
        if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) == FLAG_REGISTER_CONTENT_OBSERVER) {
            changeObserver = new ChangeObserver();
            dataSetObserver = new MyDataSetObserver();
        } else {
            changeObserver = null;
            dataSetObserver = null;
        }

        if (cursorPresent) {
            if (changeObserver != null) cursor.registerContentObserver(changeObserver);
            if (dataSetObserver != null) cursor.registerDataSetObserver(dataSetObserver);
        }
		// Stable ids make RecyclerView use getItemId across notifyDataSetChanged. This runs in the
		// constructor because RecyclerView rejects the change once the adapter has observers.
		setHasStableIds(true);
	}
	  
	@Override
	public int getItemCount() {
	    if (dataValid && cursor != null) {   
	        return cursor.getCount();
	    } else {
	        return 0;
	    }
	}

	@Override
	public void changeCursor(Cursor cursor) {
	    Cursor old = swapCursor(cursor,"");
	    if (old != null) {
	        old.close();
	    }
	}
		
	/**
	 * Returns the previous cursor without closing it, so the caller then owns it. If newCursor is
	 * the current cursor, it returns null and sends no notification. A null or empty idColumnName
	 * selects "_id".
	 */
	public Cursor swapCursor(Cursor newCursor,String idColumnName) {
	    if (newCursor == cursor) {
	        return null;
	    }
	    Cursor oldCursor = cursor;
	    // Unregistering from the old cursor first stops its later notifications from changing
	    // dataValid here.
	    if (oldCursor != null) {
	        if (changeObserver != null) oldCursor.unregisterContentObserver(changeObserver);
	        if (dataSetObserver != null) oldCursor.unregisterDataSetObserver(dataSetObserver);
	    }
	    cursor = newCursor;
	    if (newCursor != null) {
	        if (changeObserver != null) newCursor.registerContentObserver(changeObserver);
	        if (dataSetObserver != null) newCursor.registerDataSetObserver(dataSetObserver);
	        if(TextUtils.isEmpty(idColumnName)){
	        	rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
	        }else{
	        	rowIdColumn = newCursor.getColumnIndexOrThrow(idColumnName);
	        }
	        dataValid = true;
	        // notify the observers about the new cursor
	        notifyDataSetChanged();
	    } else {
	        rowIdColumn = -1;
	        dataValid = false;
	        // notify the observers that there is no data any more
	        notifyDataSetChanged();
	    }
	    return oldCursor;
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
	    if (filterQueryProvider != null) {
	        return filterQueryProvider.runQuery(constraint);
	    }
	    return cursor;
	}
	
	@Override
	public void onBindViewHolder(VH viewHolder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindView(viewHolder, cursor);
	}
	
	public  abstract void bindView(VH viewHolder, Cursor cursor);
	
	@Override 
	public long getItemId(int position) {
	    if (dataValid && cursor != null) {
	        if (cursor.moveToPosition(position)) {
	            return cursor.getLong(rowIdColumn);
	        } else {
	            return 0;
	        }
	    } else {
	        return 0;
	    }
	}

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }   
	
    /**
     * Returns the shared cursor itself, positioned at the row, and ignores whether the move
     * succeeded.
     */
    public Object getItem(int position) {
        if (dataValid && cursor != null) {
            cursor.moveToPosition(position);
            return cursor;
        } else {
            return null;
        }
    }

	@Override
	public Cursor getCursor() {
		return cursor;
	}
    
    /**
     * ChangeObserver calls this hook. It is empty here, so content notifications have no effect
     * unless a subclass overrides it.
     */
    protected void onContentChanged() {
    }
    
    /**
     * The Handler binds to the Looper of the thread that runs init, so onChange is delivered on
     * that thread. That thread must have a Looper.
     */
    private class ChangeObserver extends ContentObserver {
        public ChangeObserver() {
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }
    
    /**
     * A requery or invalidation of the cursor flips dataValid and redraws the whole list.
     */
    private class MyDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataValid = false;
            notifyDataSetChanged();
        }
    }
	
	@Override
	public Filter getFilter() {
	    if (cursorFilter == null) {
	        cursorFilter = new CursorFilter(this);
	    }
	    return cursorFilter;
	}
}
