// A small replacement for the Android sample contacts-list classes, written for this project.
package com.example.android.contactslist.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

/** Lists the phone's contacts by name; a tap hands the contact's lookup Uri to the activity. */
public class ContactsListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String[] PROJECTION = { Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME };
	private SimpleCursorAdapter adapter;

	public ContactsListFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
				new String[] { Contacts.DISPLAY_NAME }, new int[] { android.R.id.text1 }, 0);
		setListAdapter(adapter);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Cursor c = adapter.getCursor();
		c.moveToPosition(position);
		((ContactSelectionListener) getActivity()).showContact(Contacts.getLookupUri(c.getLong(0), c.getString(1)));
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Unlike the sample's list, there is no search or thumbnail: the loader always queries
		// every contact, ordered by display name.
		return new CursorLoader(getActivity(), Contacts.CONTENT_URI, PROJECTION, null, null, Contacts.DISPLAY_NAME);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}
}
