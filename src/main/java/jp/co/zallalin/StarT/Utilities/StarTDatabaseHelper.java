/*
 * Opens and versions the SQLite database "start.db" through SQLiteOpenHelper. The first time it is
 * opened, it creates the recents, voicerecords and regions tables and fills regions from the
 * R.xml.regions resource, one row per record element. A version increase drops all three tables
 * and rebuilds them. Stored recents and voice records are lost, and regions are reloaded from the
 * XML.
 */
package jp.co.zallalin.StarT.Utilities;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;

import jp.co.zallalin.StarT.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StarTDatabaseHelper extends SQLiteOpenHelper {
	
	private final String recordElement = "record";
	private final Context context;
	
	public StarTDatabaseHelper(Context context) {
		// Raising this version from 1 triggers onUpgrade, which wipes every table; null selects
		// the default cursor factory.
		super(context, "start.db", null, 1);
		this.context = context;
	}
	
	private void createTables(SQLiteDatabase db) {
		// These columns match the keys CallRecord.insertRecent puts. An insert without beginTime
		// fails because of NOT NULL.
		db.execSQL("CREATE TABLE recents (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"contactId INTEGER ," +
				"hasrecord BOOLEAN ," +
				"beginTime TEXT NOT NULL ," +
				"duration INTEGER ," +
				"calledNumber TEXT" +
				");");
		
		db.execSQL("CREATE TABLE voicerecords (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"recentId INTEGER ," +
				"beginTime TEXT NOT NULL ," +
				"duration INTEGER ," +
				"fileName TEXT" +
				");");
		
		// PhoneNumberFormatter prefix-matches regionCode and sorts it by length; drawableName
		// names the flag drawable.
		db.execSQL("CREATE TABLE regions (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"regionCode TEXT ," +
				"drawableName TEXT ," +
				"queryName TEXT ," +
				"regionEn TEXT ," +
				"regionJa TEXT ," +
				"regionZhCn TEXT ," +
				"regionZhTw TEXT" +
				");");
		
		// onCreate runs inside SQLiteOpenHelper's transaction, so the region rows commit together
		// with the tables.
		loadRegions(db);
	}
	
	private void loadRegions(SQLiteDatabase db) {
		// One ContentValues is reused for all rows. Each record puts all seven keys again, and a
		// missing attribute yields null, so no value carries over from the previous record.
		ContentValues values = new ContentValues();
	    XmlResourceParser parser = context.getResources().getXml(R.xml.regions);
	    try {
	    	int eventType = parser.getEventType();
	        // Walks every pull event; only a start tag named record produces an insert, and nested
	        // or other elements are skipped.
	        while (eventType != XmlPullParser.END_DOCUMENT){
	        	if (eventType == XmlPullParser.START_TAG){
	              if (parser.getName().equals(recordElement)){
	            	  String code = parser.getAttributeValue(null, "regionCode");
	            	  String drawableName = parser.getAttributeValue(null, "drawableName");
	            	  String queryName = parser.getAttributeValue(null, "queryName");
	            	  String regionEn = parser.getAttributeValue(null, "regionEn");
	            	  String regionJa = parser.getAttributeValue(null, "regionJa");
	            	  String regionZhCn = parser.getAttributeValue(null, "regionZhCn");
	            	  String regionZhTw = parser.getAttributeValue(null, "regionZhTw");
	            	  values.put("regionCode", code);
	            	  values.put("drawableName", drawableName);
	            	  values.put("queryName", queryName);
	            	  values.put("regionEn", regionEn);
	            	  values.put("regionJa", regionJa);
	            	  values.put("regionZhCn", regionZhCn);
	            	  values.put("regionZhTw", regionZhTw);
	            	  // insert returns -1 instead of throwing on failure, so a rejected row is
	            	  // skipped silently.
	            	  db.insert("regions", null, values);
	              }
	        	}
	        	// Parse errors are logged and end the load. Rows already inserted stay, and table
	        	// creation still completes.
	        	eventType = parser.next();
	        }
	    }
	    catch (XmlPullParserException e) { Log.e("DialerApp", e.getMessage(), e); }
	    catch (IOException e) { Log.e("DialerApp", e.getMessage(), e); }
	    finally { parser.close(); }
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// Only delegates; it adds no schema checks when the database is opened.
		super.onOpen(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.w("DialerApp",
	        "Upgrading database from version " + oldVersion + " to "
	            + newVersion + ", which will destroy all old data");
	    db.execSQL("DROP TABLE IF EXISTS recents");
	    db.execSQL("DROP TABLE IF EXISTS voicerecords");
	    db.execSQL("DROP TABLE IF EXISTS regions");
	    // Create tables again
	    onCreate(db);
	}

}
