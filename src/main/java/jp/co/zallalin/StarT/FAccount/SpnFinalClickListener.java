package jp.co.zallalin.StarT.FAccount;

import android.view.View;

/**
 * Passes the clicked view on to submitCode.
 */
class SpnFinalClickListener implements View.OnClickListener {

	final SPNFinalFragment fragment;
	SpnFinalClickListener(SPNFinalFragment frag) {fragment=frag;}

	@Override
	public void onClick(View v) {
		fragment.submitCode(v);
	}

}
