/*
 * Holds one call's state: the dialed number, when the call began and the matching contact.
 * insertRecent restamps the start time, resolves the number to a contact id through the system
 * PhoneLookup, and inserts a row whose keys match the recents table columns. The returned Uri is
 * kept in recentUri. getElapsedTime measures from the latest stamp, which the constructor first
 * sets through reset.
 */
package jp.co.zallalin.StarT.Utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CallRecord {
	
	private Long noContactId = Utils.minusOne;
	private Long contactId = 0L;
	private Long startTime = 0L;
	private Long answerTime = 0L;
	private Long duration = 0L;
	private String phoneNumber = "";
	private int state = 0;
	private String voiceFileName = "";
	private String extraInfo = "";
	private Context context = null;
	public Uri recentUri = null;
	public final int recordId = -1;
	
	public CallRecord(Context context) {
		// reset uses no context, so it can run before the context is stored; it also stamps
		// startTime.
		reset();
		this.context = context;
	}
	
	private void reset() {
		phoneNumber = "";
		startTime = System.currentTimeMillis();
		clearRecordFields();
	}
	
	private void clearRecordFields() {
		state = 0;
		voiceFileName = "";
		extraInfo = "";
	}
	
	/**
	 * Example: a startTime of 1000 and a clock of 4500 give 3500 ms; a startTime of 0 or below
	 * yields 0.
	 */
	public long getElapsedTime() {
		return ( startTime > 0 ) ? System.currentTimeMillis() - startTime : 0;
	}
	
	public Uri insertRecent(String phoneNumber) {
		startTime = System.currentTimeMillis();
		this.phoneNumber = phoneNumber;
		contactId = lookupContactId(this.phoneNumber);
		
		// Uses the default locale and time zone; beginTime is NOT NULL in the recents table, so it
		// must be set.
		String beginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		
		ContentValues values = new ContentValues();
		values.put("contactId", contactId);
		values.put("hasrecord", Boolean.valueOf(false));
		values.put("beginTime", beginTime);
		values.put("duration", duration);
		values.put("calledNumber", this.phoneNumber);
		
		recentUri = context.getContentResolver().insert(StarTCPRecents.contentUri, values);
		return recentUri;
	}
	
	/**
	 * Returns the _ID of the first matching contact, or Utils.minusOne when there is no cursor or
	 * no row; the number is URI-encoded so it stays one path segment.
	 */
	public Long lookupContactId(String phoneNumber) {
		Uri lookupUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		String[] projection = {
				ContactsContract.PhoneLookup.DISPLAY_NAME,
				ContactsContract.PhoneLookup._ID
		};
		
		Cursor cur = context.getContentResolver().query(lookupUri, projection, null, null, null);
		Long contactId = Utils.minusOne;
		
		if ( cur != null ) {
            if (cur.getCount() > 0) {
            	cur.moveToFirst();
            	contactId = cur.getLong(cur.getColumnIndex(ContactsContract.PhoneLookup._ID));
            }
            cur.close();
		}
		
		return contactId;
	}
	
}
