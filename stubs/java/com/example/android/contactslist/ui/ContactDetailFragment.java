// A small replacement for the Android sample contacts-list classes, written for this project.
package com.example.android.contactslist.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Shows the name of one contact, given by its lookup Uri; null clears it. */
public class ContactDetailFragment extends Fragment {
	private Uri contactUri;
	private TextView name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		name = new TextView(getActivity());
		setContact(contactUri);
		return name;
	}

	public void setContact(Uri lookupUri) {
		contactUri = lookupUri;
		if (name == null) {
			return;
		}
		String text = "";
		if (lookupUri != null) {
			// Unlike the sample's fragment, which loads full contact details with loaders, this
			// queries only the name, synchronously.
			Cursor c = getActivity().getContentResolver().query(lookupUri, new String[] { Contacts.DISPLAY_NAME }, null, null, null);
			if (c.moveToFirst()) {
				text = c.getString(0);
			}
			c.close();
		}
		name.setText(text);
	}
}
