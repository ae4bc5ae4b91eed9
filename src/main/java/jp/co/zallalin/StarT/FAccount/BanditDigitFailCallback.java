/*
 * Handles the reply used to recover the digit bandit screen after a failure. A valid reply
 * restores the activity state. A null or invalid reply, or any exception while storing remain
 * count, point and balance, goes to handleNetworkError. Nothing happens once the activity is
 * destroyed.
 */
package jp.co.zallalin.StarT.FAccount;

import jp.co.zallalin.StarT.Json.ResultCallback;
import jp.co.zallalin.StarT.Json.ServerResponse;
import jp.co.zallalin.StarT.Utilities.Utils;

class BanditDigitFailCallback implements ResultCallback {

	final BanditActivityDigit digitActivity;

	BanditDigitFailCallback(BanditActivityDigit act){
		this.digitActivity = act;
	}

	@Override
	public void onResult(String name, boolean success, ServerResponse details) {
		if(digitActivity.isDestroyed)
			return;

		if(details == null){
			digitActivity.handleNetworkError();
			return;
		}

		try {
			//Store remain count, point and balance in Utils
			Utils.setRemainCount(details.getRemainCount());
			Utils.setPoint(details.getPoint());
			Utils.setBalance(details.getBalance());

			// Utils is written before this check, so even an invalid reply overwrites the stored
			// counts before the error is handled.
			if(details.isValid())
				digitActivity.restoreState();
			else{
				digitActivity.handleNetworkError();
			}
		} catch (Exception ex) {
			digitActivity.handleNetworkError();
		}

	}

}
