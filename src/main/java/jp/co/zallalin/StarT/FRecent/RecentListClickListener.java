/*
 * On a row click, asks the owning list fragment to dial; no number is passed, so it comes from the
 * fragment's own state.
 */
package jp.co.zallalin.StarT.FRecent;

import android.view.View;

/**
 * 履歴一覧の項目タッチ時のハンドラ
 */
class RecentListClickListener implements View.OnClickListener
{
	final RecentInfoActivity.RecentListFragment listFragment;

	RecentListClickListener(RecentInfoActivity.RecentListFragment rlFragment)
	{
		listFragment = rlFragment;
	}
	/**
	 * 子Viewがタッチされたら呼び出される
	 */
	@Override
	public void onClick(View v)
	{
		listFragment.dialNumber();
	}
}
