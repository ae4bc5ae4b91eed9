/*
 * Lists recent calls from the app's StarTCPRecents provider inside a ListFragment. In
 * onActivityCreated the fragment builds a SimpleCursorAdapter with no cursor, hides the list and
 * starts loader 0. The loader callbacks then swap each new cursor into the adapter and reveal the
 * list. Tapping a row opens RecentInfoActivity with that row's id. The outer activity's onCreate
 * only runs the base class's onCreate.
 */
package jp.co.zallalin.StarT.FRecent;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.Utilities.StarTCPRecents;

public class LoaderCursorSupportRecent extends StarTActivity {

	/**
	 * The adapter field is shared by onActivityCreated, which creates it, and the loader
	 * callbacks, which feed it cursors, so the callbacks depend on onActivityCreated having run
	 * first.
	 */
	public static class RecentListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

		SimpleCursorAdapter adapter;
		/**
		 * Projection for the loader query; it holds every column the adapter binds, and "_id" is
		 * what CursorAdapter reports as the row id in onListItemClick.
		 */
		static final String [] recentColumns = {
			"_id",
			"hasrecord",
			"calledNumber",
			"beginTime"
		};

	    @Override
		public void onActivityCreated(Bundle savedInstanceState){
	        super.onActivityCreated(savedInstanceState);

	        setEmptyText(getActivity().getResources().getString(R.string.text_recent_empty));
	        setHasOptionsMenu(false);

	        // The list is found through the activity's view tree, and the null check covers the
	        // case where that lookup finds nothing.
	        ListView lv = (ListView)getActivity().findViewById(android.R.id.list);
	        if (lv != null){
	        	lv.setFastScrollEnabled(true);
	        }

	        // The adapter starts with a null cursor, and the two arrays pair up by index, so
	        // "hasrecord" binds to R.id.ivHasRecord. Flags of 0 leave requerying to the loader.
	        adapter = new SimpleCursorAdapter(
	            getActivity(),
	            R.layout.recent_item,
	            null,
	            new String [] { "_id", "hasrecord", "calledNumber", "beginTime" },
	            new int []{ R.id.tvId, R.id.ivHasRecord, R.id.tvCalledNumber, R.id.tvBeginTime },
	            0);
	        // How each column reaches its view is decided by HasRecordViewBinder, which is given
	        // this fragment.
	        adapter.setViewBinder(new HasRecordViewBinder(this));
	        setListAdapter(adapter);
	        // The list stays hidden until swapCursorAndShow delivers the first cursor.
	        setListShown(false);
	        // initLoader reuses an existing loader with id 0 after a configuration change and
	        // hands back its last cursor instead of querying again.
	        getLoaderManager().initLoader(0, null, this);
	    }

		public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		}

	    @Override
	    public void onListItemClick(ListView l, View v, int position, long id) {
	        Log.i("FragmentComplexList", "Item clicked: " + id);
			// The Long is unboxed by putExtra(String, long), so the receiver must read it with
			// getLongExtra under "recent_id".
			openDetail(RecentInfoActivity.class, Long.valueOf(id));
	    }

		public void openDetail(final Class<?> klass, final Long id){
	        Intent i = new Intent().setClass(getActivity(), klass);
	        i.putExtra("recent_id", id);
	        startActivity(i);
		}

		@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            return super.onCreateView(inflater, container, savedInstanceState);
        }

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        	Uri baseUri = StarTCPRecents.contentUri;
	        // There is no selection, so every row of the provider is listed, sorted on the
	        // beginTime column in descending order.
	        return new CursorLoader(getActivity(), baseUri, recentColumns, null, null, "beginTime COLLATE LOCALIZED DESC");
		}

	    public void onLoadFinished(Loader loader, Cursor data) {
	        swapCursorAndShow(loader, data);
	    }

	    public void onLoaderReset(Loader<Cursor> loader) {
	        // Drops the adapter's reference before the loader closes the cursor, so no row is
	        // later bound from a closed cursor.
	        adapter.swapCursor(null);
	    }

	    /**
	     * When the fragment is resumed the list fades in; otherwise, for example when a cached
	     * cursor arrives during onActivityCreated, it appears with no animation.
	     */
	    public void swapCursorAndShow(Loader loader, Cursor data){
	    	adapter.swapCursor(data);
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
    }
}
