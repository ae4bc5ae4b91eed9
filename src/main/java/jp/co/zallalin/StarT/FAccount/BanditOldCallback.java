/*
 * Handles a server reply for the old bandit screen. It stores remain count, point and balance in
 * Utils. A valid reply then refreshes the display, and an invalid one shows the network error
 * dialog. A destroyed activity or a null reply stops it early, and exceptions are ignored.
 */
package jp.co.zallalin.StarT.FAccount;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Json.ResultCallback;
import jp.co.zallalin.StarT.Json.ServerResponse;
import jp.co.zallalin.StarT.Utilities.Utils;

class BanditOldCallback implements ResultCallback {

	final BanditActivityDigitOld oldActivity;

	BanditOldCallback(BanditActivityDigitOld act){
		this.oldActivity = act;
	}

	@Override
	public void onResult(String name, boolean success, ServerResponse details) {
		if(oldActivity.isDestroyed)
			return;

		if(details == null)
			return;

		try {
			//Store remain count, point and balance in Utils, refresh display
			Utils.setRemainCount(details.getRemainCount());
			Utils.setPoint(details.getPoint());
			Utils.setBalance(details.getBalance());

			// The counts are stored even for an invalid reply; that case only adds the dialog
			// instead of the refresh.
			if(details.isValid())
				oldActivity.refreshDisplay();
			else{
				oldActivity.showErrorDialog(R.string.dlg_title_net, R.string.error_register_msg);
			}
		} catch (Exception ex) {
			//Error, ignore
		}

	}

}
