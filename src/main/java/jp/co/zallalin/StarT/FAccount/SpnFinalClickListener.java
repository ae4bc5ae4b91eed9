package jp.co.zallalin.StarT.FAccount;

import android.view.View;

/**
 * Passes the clicked view on to submitPhoneNo.
 */
class SpnFinalClickListener implements View.OnClickListener {

	final SPNFinalFragment fragment;
	SpnFinalClickListener(SPNFinalFragment frg) {fragment=frg;}

	@Override
	public void onClick(View v) {
		fragment.submitPhoneNo(v);
	}

}
