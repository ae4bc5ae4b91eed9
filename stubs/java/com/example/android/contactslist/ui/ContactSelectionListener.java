// A small replacement for the Android sample contacts-list classes, written for this project.
package com.example.android.contactslist.ui;

import android.net.Uri;

/** Implemented by the activity that hosts ContactsListFragment. */
public interface ContactSelectionListener {
	void showContact(Uri lookupUri);

	void clearDetail();
}
