/*
 * Content provider for the TBus table of the shared DatabaseHelper database, with bus number, type
 * and category columns. BaseDatabaseContentProvider drives it through these overrides for table
 * name, column map, provider code and display name.
 */
package com.zaldarix.easyTransit.providers;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaldarix.easyTransit.R;
import com.zaldarix.easyTransit.database.DatabaseHelper;

import java.util.HashMap;

public class BusContentProvider extends BaseDatabaseContentProvider {
	public static String authority;
	public static Uri contentUri;
	private final int uriCode = 100;
	/**
	 * Prefixes a column with the table name for joined queries; for example, "BusNo" becomes
	 * "TBus.BusNo".
	 */
	public static String qualifyColumn(String colName) {
		return "TBus." + colName ;
	}
	
	@Override
	protected void buildColumnMap(HashMap<String, String> columns) {
		columns.put("BusNo", "text primary key");
		columns.put("BusType", "text");
		columns.put("BusCat", "text");
	}
	
	@Override
	public SQLiteOpenHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance(getContext());
	}
	
	/**
	 * Copies the base class's authority and content URI into public static fields, which other
	 * classes can read once this has run.
	 */
	@Override
	protected void initUris() {
		authority = getAuthority();
		contentUri = getContentUri();
	}


	@Override
	protected String getTableName() {
		return "TBus";
	}

	@Override
	protected int getProviderCode() {
		return uriCode;
	}

	@Override
	protected boolean isTableBacked() {
		return true;
	}

    public final static String[] columns = {"BusNo", "BusType"};

	@Override
	protected String getDisplayName() {
		return getContext().getResources().getString(R.string.bus_authority);
	}
}
