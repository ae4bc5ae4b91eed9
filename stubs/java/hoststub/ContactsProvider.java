// A plain stand-in for Android's contacts provider (part of the host), over a small SQLite store.
// It answers the ContactsContract queries the app makes; the host seeds it with addContact.
package hoststub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {
	private static final int CONTACTS = 1, CONTACT = 2, PHOTO = 3, LOOKUP = 4, LOOKUP_ID = 5, PHONES = 6, PHONE_LOOKUP = 7;
	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private Store store;

	static {
		String a = ContactsContract.AUTHORITY;
		matcher.addURI(a, "contacts", CONTACTS);
		matcher.addURI(a, "contacts/#", CONTACT);
		matcher.addURI(a, "contacts/#/photo", PHOTO);
		matcher.addURI(a, "contacts/lookup/*", LOOKUP);
		matcher.addURI(a, "contacts/lookup/*/#", LOOKUP_ID);
		matcher.addURI(a, "data/phones", PHONES);
		matcher.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
	}

	/** contacts(_id, lookup, display_name, photo) and phones(_id, contact_id, data1 = the number). */
	static class Store extends SQLiteOpenHelper {
		Store(Context context) {
			super(context, "contacts2.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, display_name TEXT, photo BLOB)");
			db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** The host's seeding: adds a contact (photo may be null) and returns its lookup Uri. */
	public static Uri addContact(Context context, String name, byte[] photo, String... numbers) {
		SQLiteDatabase db = new Store(context).getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		v.put("photo", photo);
		long id = db.insert("contacts", null, v);
		String key = "0r" + id;
		v.clear();
		v.put("lookup", key);
		db.update("contacts", v, "_id=?", new String[] { String.valueOf(id) });
		for (String number : numbers) {
			v.clear();
			v.put("contact_id", id);
			v.put("data1", number);
			db.insert("phones", null, v);
		}
		db.close();
		return Contacts.getLookupUri(id, key);
	}

	@Override
	public boolean onCreate() {
		store = new Store(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = store.getReadableDatabase();
		List<String> seg = uri.getPathSegments();
		switch (matcher.match(uri)) {
		case CONTACTS:
			return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
		case CONTACT:
			return db.query("contacts", projection, "_id=?", new String[] { seg.get(1) }, null, null, sortOrder);
		case LOOKUP:
			return db.query("contacts", projection, "lookup=?", new String[] { seg.get(2) }, null, null, sortOrder);
		case LOOKUP_ID:
			return db.query("contacts", projection, "lookup=? AND _id=?", new String[] { seg.get(2), seg.get(3) }, null, null, sortOrder);
		case PHOTO:
			return db.rawQuery("SELECT photo AS " + Contacts.Photo.PHOTO + " FROM contacts WHERE _id=? AND photo IS NOT NULL", new String[] { seg.get(1) });
		case PHONES:
			return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
		case PHONE_LOOKUP:
			// Numbers are matched as Android matches them: loosely, from their trailing digits.
			List<String> ids = new ArrayList<>();
			StringBuilder in = new StringBuilder();
			Cursor c = db.query("phones", new String[] { "contact_id", "data1" }, null, null, null, null, null);
			while (c.moveToNext()) {
				if (PhoneNumberUtils.compare(c.getString(1), seg.get(1))) {
					ids.add(c.getString(0));
					in.append(in.length() == 0 ? "?" : ",?");
				}
			}
			c.close();
			// The rows come from the contacts table, so only _id, lookup, display_name and photo
			// can be projected. Android's PhoneLookup rows also carry the matched number and its
			// type.
			return db.query("contacts", projection, "_id IN (" + in + ")", ids.toArray(new String[0]), null, null, sortOrder);
		default:
			return null;
		}
	}

	@Override
	public String getType(Uri uri) {
		// Android's contacts provider answers with MIME types such as the contact directory and
		// item types, but this stub gives null for every Uri.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Android's provider accepts writes through ContactsContract, but this stub is read-only:
		// insert, update and delete always throw, and contacts come only from addContact.
		throw new UnsupportedOperationException(uri.toString());
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException(uri.toString());
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException(uri.toString());
	}
}
