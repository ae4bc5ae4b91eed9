/*
 * Lists entries from the system call log rather than from the app's own provider. The fragment
 * binds the cached name and the number into the platform's two-line item layout. It loads calls
 * newest first, or only the calls matching filterNumber when that field is set. Tapping a row
 * opens RecentInfoActivityOld with the call-log id. The activity's onCreate adds one fragment to
 * the content root and reuses it after the activity is recreated.
 */
package jp.co.zallalin.StarT.FRecent;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;

public class LoaderCursorSupportRecentOld extends StarTActivity {

	public static class RecentListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
		
		SimpleCursorAdapter adapter;
		/**
		 * When this is non-null, onCreateLoader queries the call log's filter URI for this number
		 * instead of the whole log; it starts as null.
		 */
		String filterNumber;
		static final String [] callLogColumns = {
			CallLog.Calls._ID,
			CallLog.Calls.CACHED_NAME,
			CallLog.Calls.NUMBER,
			CallLog.Calls.DATE
		};

		/**
		 * The projection the loader actually uses; it must contain CACHED_NAME and NUMBER for the
		 * adapter and _ID for item ids.
		 */
		static final String [] callLogDetailColumns = {
			CallLog.Calls._ID,
			CallLog.Calls.CACHED_NAME,
			CallLog.Calls.NUMBER,
			CallLog.Calls.TYPE,
			CallLog.Calls.DATE,
			CallLog.Calls.DURATION
		};

	    @Override
		public void onActivityCreated(Bundle savedInstanceState){
	        super.onActivityCreated(savedInstanceState);
	        
	        setEmptyText(getActivity().getResources().getString(R.string.text_recent_empty));
	        setHasOptionsMenu(false);
	        
	        // Only two columns are displayed, CACHED_NAME in text1 and NUMBER in text2; the other
	        // projected columns are loaded but not bound.
	        adapter = new SimpleCursorAdapter(
	            getActivity(),
	            android.R.layout.simple_list_item_2,
	            null,
	            new String [] { CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER },
	            new int []{ android.R.id.text1, android.R.id.text2 },
	            0);
	        setListAdapter(adapter);
	        // The list is hidden until the first cursor arrives in swapCursorAndShow.
	        setListShown(false);
			getLoaderManager().initLoader(0, null, this);
	    }

		public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		}

	    @Override
	    public void onListItemClick(ListView l, View v, int position, long id) {
	        Log.i("FragmentComplexList", "Item clicked: " + id);
			// Here id is the call log's _ID; RecentInfoActivityOld reads it back under the same
			// key, with 0 as the default.
			openDetail(RecentInfoActivityOld.class, id);
	    }

		public void openDetail(final Class<?> klass, long id){
	        Intent i = new Intent().setClass(getActivity(), klass);
	        // The extra is a primitive long, so the receiver must use getLongExtra.
	        i.putExtra("com.zallalin.StarT.recent.BROADCAST.ID", id);
	        startActivity(i);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	        Uri baseUri;
	        if (filterNumber != null){
	            // The number is encoded so that it stays one path segment; for example "+81 3"
	            // becomes "%2B81%203".
	            baseUri = Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI, Uri.encode(filterNumber));
	        } else {
	            baseUri = CallLog.Calls.CONTENT_URI;
	        }
	        // Rows are sorted on the DATE column in descending order, which puts the newest calls
	        // first.
	        return new CursorLoader(getActivity(), baseUri, callLogDetailColumns, null, null, CallLog.Calls.DATE+" COLLATE LOCALIZED DESC");
		}

	    public void onLoadFinished(Loader loader, Cursor data) {
	        swapCursorAndShow(loader, data);
	    }

	    public void onLoaderReset(Loader<Cursor> loader) {
	        adapter.swapCursor(null);
	    }

	    public void swapCursorAndShow(Loader loader, Cursor data){
	    	adapter.swapCursor(data);
	        // The list fades in when the fragment is resumed and appears with no animation when a
	        // load completes before that.
	        if (isResumed()) {
	            setListShown(true);
	        } else {
	            setListShownNoAnimation(true);
	        }
	    }
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the earlier fragment, so this
        // check keeps a second list from being stacked on top of it.
        if (fm.findFragmentById(android.R.id.content) == null) {
            RecentListFragment list = new RecentListFragment();
            fm.beginTransaction().add(android.R.id.content, list).commit();
        }
    }
}
