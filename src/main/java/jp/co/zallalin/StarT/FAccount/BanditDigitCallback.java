/*
 * Handles a server reply for the digit bandit screen. It stores remain count, point and balance in
 * Utils. A valid reply then redraws the screen, and an invalid one shows the network error dialog.
 * Replies arriving after the activity is destroyed, and null replies, are dropped.
 */
package jp.co.zallalin.StarT.FAccount;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Json.ResultCallback;
import jp.co.zallalin.StarT.Json.ServerResponse;
import jp.co.zallalin.StarT.Utilities.Utils;

class BanditDigitCallback implements ResultCallback {

	final BanditActivityDigit digitActivity;

	BanditDigitCallback(BanditActivityDigit act){
		this.digitActivity = act;
	}

	@Override
	public void onResult(String name, boolean success, ServerResponse details) {
		if(digitActivity.isDestroyed)
			return;

		if(details == null)
			return;

		// Any exception while reading the reply or updating the screen is swallowed, so the screen
		// keeps its current state.
		try {			
			Utils.setRemainCount(details.getRemainCount());
			Utils.setPoint(details.getPoint());
			Utils.setBalance(details.getBalance());
			
			if(details.isValid())
				digitActivity.refreshDisplay();
			else{
				digitActivity.showErrorDialog(R.string.dlg_title_net, R.string.error_register_msg);
			}
		} catch (Exception ex) {
			//Error, ignore
		}

	}

}
