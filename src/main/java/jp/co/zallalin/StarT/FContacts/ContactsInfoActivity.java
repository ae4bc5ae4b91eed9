/*
 * Reads the contact named by the intent's data Uri to get its id and display name. It then lists
 * every phone number stored under that id in the Phone table, one per line.
 */
package jp.co.zallalin.StarT.FContacts;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.TextView;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;

/**
 * Shows one contact, given by the lookup Uri in the intent's data: its name and phone numbers.
 */
public class ContactsInfoActivity extends StarTActivity {

	private void showNumbers(String contactId) {
		StringBuilder numbers = new StringBuilder();
		// The id is passed as a selection argument for the ? placeholder, not joined into the text
		// of the query.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, new String [] { Phone.NUMBER },
				Phone.CONTACT_ID + "=?", new String [] { contactId }, null);
		try {
			while (cursor.moveToNext()) {
				// A newline goes before every number but the first, so numbers A and B give
				// "A\nB".
				numbers.append(numbers.length() > 0 ? "\n" : "").append(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		((TextView)findViewById(R.id.contact_numbers)).setText(numbers);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_info);

		Cursor cursor = getContentResolver().query(getIntent().getData(),
				new String [] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null, null);
		try {
			// moveToFirst returns false when there are no rows, which leaves the name and numbers
			// unset.
			if (cursor.moveToFirst()) {
				((TextView)findViewById(R.id.contact_name)).setText(cursor.getString(1));
				showNumbers(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
	}
}
