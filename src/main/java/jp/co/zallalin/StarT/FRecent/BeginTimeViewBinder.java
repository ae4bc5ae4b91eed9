/*
 * Fills the begin-time text view of a list row: the cursor column's string goes through the
 * fragment's reformatDate before display, and any other view returns false so the adapter binds it
 * the default way.
 */
package jp.co.zallalin.StarT.FRecent;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import jp.co.zallalin.StarT.R;

class BeginTimeViewBinder implements SimpleCursorAdapter.ViewBinder
{
	final RecentInfoActivity.RecentListFragment listFragment;
    BeginTimeViewBinder(RecentInfoActivity.RecentListFragment rlFragment)
    {
    	listFragment = rlFragment;
    }
    /**
     * 発信日時／着信日時の編集
     */
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex)
	{
		if ( view.getId() != R.id.vrBeginTime )
			return false;
		try {
			String beginTime = cursor.getString(columnIndex);
			beginTime = listFragment.reformatDate(beginTime);

			TextView tv = (TextView) view;
			tv.setText(beginTime);
		} catch (Exception e) {
		}
		// Returns true even when reading or reformatting throws, so the adapter never writes the
		// raw value; the view then keeps its earlier text.
		return true;
	}
}
