/*
 * Shows or hides a list row's recording icon from a cursor column holding a recording id, where
 * nonzero means a recording exists; other views return false for default binding.
 */
package jp.co.zallalin.StarT.FRecent;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;

import jp.co.zallalin.StarT.R;

class HasRecordViewBinder implements SimpleCursorAdapter.ViewBinder
{
	final LoaderCursorSupportRecent.RecentListFragment listFragment;
    HasRecordViewBinder(LoaderCursorSupportRecent.RecentListFragment rlFragment)
    {
    	listFragment = rlFragment;
    }

    /**
     * 録音の有無に応じてアイコンの表示を切り替える
     */
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex)
	{
        if ( view.getId() != R.id.ivHasRecord )
            return false;

        boolean hasRecord = false;
        if ( cursor != null )
        {
            Long id = cursor.getLong(columnIndex);
            // Example: id 42 makes the icon VISIBLE; id 0, or a null cursor, leaves it INVISIBLE,
            // which keeps its layout space.
            if ( id != 0 )
                hasRecord = true;
        }

        ImageView iv = (ImageView)view;
        iv.setVisibility( hasRecord ? View.VISIBLE : View.INVISIBLE);
        return true;
	}
}
