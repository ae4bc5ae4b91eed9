/*
 * Serves the recents table through content URIs of three shapes: the whole table, one row by
 * numeric id, and a live view. Queries and writes go straight to the table through
 * StarTDatabaseHelper. Each write calls notifyChange on the request URI, so cursors tied to it by
 * query's setNotificationUri hear about the change. delete, insert and update reject the live URI.
 * A live query passes through a projection map that renames beginTime to name.
 */
package jp.co.zallalin.StarT.Utilities;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class StarTCPRecents extends ContentProvider {
	private	StarTDatabaseHelper	dbHelper;
	/**
	 * The authority and path here must match the strings given to uriMatcher below, or requests
	 * built from these constants get no match.
	 */
	public  static final Uri contentUri = Uri.parse("content://com.zallalin.StarT.Utilities.StarTCPRecents/recents");
	public  static final Uri liveContentUri = Uri.parse("content://com.zallalin.StarT.Utilities.StarTCPRecents/recents/live");
    private static final UriMatcher uriMatcher;
    private static final int URI_TYPE = 1;
    private static final int URI_TYPE_ID = 10;
    /**
     * Match codes returned by uriMatcher; every switch below branches on them.
     */
    private static final int URI_TYPE_LIVE = 20;
    private static final HashMap projectionMap;
    
	public StarTCPRecents() {
	}

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.zallalin.StarT.Utilities.StarTCPRecents", "recents", URI_TYPE);
        // '#' matches digits only, so recents/live is not read as an id and falls to the next
        // pattern.
        uriMatcher.addURI("com.zallalin.StarT.Utilities.StarTCPRecents", "recents/#", URI_TYPE_ID);
        uriMatcher.addURI("com.zallalin.StarT.Utilities.StarTCPRecents", "recents/live", URI_TYPE_LIVE);
        projectionMap = new HashMap();
    	// Applied only to live queries: a caller asks for _id and name, and name is filled from
    	// beginTime.
    	projectionMap.put("_id", "_id as _id");
    	projectionMap.put("name", "beginTime as name");
    }
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsAffected;
		int uriType = uriMatcher.match(uri);
		// The writable database is opened before the URI is checked, so an unknown URI still opens
		// it before the exception.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		switch (uriType) {
		case URI_TYPE_ID:
			// The last path segment is the id: recents/5 with selection "state=?" deletes where
			// "state=? and _id=5".
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsAffected = db.delete("recents", "_id=" + id, null);
			} else {
				rowsAffected = db.delete("recents", selection + " and " + "_id" + "=" + id, selectionArgs);
			}
			break;
		case URI_TYPE:
			rowsAffected = db.delete("recents", selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		// Sent even when no row matched, so observers may refresh with nothing changed.
		getContext().getContentResolver().notifyChange(uri, null);			
		
		return rowsAffected;
	}

	@Override
	public String getType(Uri uri) {
		// Stays null for the live URI and for any unmatched URI.
		String mime = null;
		int uriType = uriMatcher.match(uri);
		switch (uriType) {
		case URI_TYPE_ID:
			mime = "vnd.android.cursor.item/recents";
			break;
		case URI_TYPE:
			mime = "vnd.android.cursor.dir/recents";
			break;
		}
		return mime;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri _uri = null;
		long _id = 0;
		
		if (uriMatcher.match(uri) != URI_TYPE) {
            throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
        }

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// db.insert returns -1 when the row cannot be written, which the else branch turns into an
		// SQLException; a new id of 12 yields the URI .../recents/12.
		_id = db.insert("recents", null, values);
		if (_id > 0) {
			_uri = ContentUris.withAppendedId(uri, _id);
			getContext().getContentResolver().notifyChange(uri, null);			
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }

		return _uri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new StarTDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		
        queryBuilder.setTables("recents");
        switch (uriMatcher.match(uri)) {
        	case URI_TYPE_ID:
        		queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
        		break;
        	case URI_TYPE_LIVE:
                // With the map set, requested columns are rewritten through it, so name is read
                // from beginTime.
                queryBuilder.setProjectionMap(projectionMap);
        		break;
        	case URI_TYPE:
        		break;
        	default:
        		throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        // A failure while opening the database or running the query makes this method return null
        // instead of throwing.
        try {
	        SQLiteDatabase db = dbHelper.getReadableDatabase();
	        cursor = queryBuilder.query(
	        		db, 
	        		projection, 
	        		selection, 
	        		selectionArgs, 
	        		null, 
	        		null, 
	        		sortOrder,
	        		null);
	        // Ties the cursor to the request URI so a later notifyChange on it can refresh the
	        // cursor.
	        cursor.setNotificationUri(getContext().getContentResolver(), uri);
	        
        } catch (Exception e) {
        	cursor = null;
        }
        
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rowsAffected;
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		switch (uriType) {
		case URI_TYPE_ID:
			String id = uri.getLastPathSegment();
			// Same id rule as delete: recents/7 with selection "x=?" updates where "x=? and
			// _id=7".
			if (TextUtils.isEmpty(selection)) {
				rowsAffected = db.update("recents", values, "_id=" + id, null);
			} else {
				rowsAffected = db.update("recents", values, selection + " and " + "_id" + "=" + id, selectionArgs);
			}
			break;
		case URI_TYPE:
			rowsAffected = db.update("recents", values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		
		return rowsAffected;
	}
}
