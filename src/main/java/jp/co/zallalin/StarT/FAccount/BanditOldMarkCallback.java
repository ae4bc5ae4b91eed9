/*
 * Receives the reply for the old bandit screen's spin. It flags the reply as arrived, then stores
 * remain count, point and balance in Utils. An invalid reply shows the network error dialog, while
 * a valid one changes nothing on screen directly.
 */
package jp.co.zallalin.StarT.FAccount;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Json.ResultCallback;
import jp.co.zallalin.StarT.Json.ServerResponse;
import jp.co.zallalin.StarT.Utilities.Utils;

class BanditOldMarkCallback implements ResultCallback {

	final BanditActivityDigitOld oldActivity;

	BanditOldMarkCallback(BanditActivityDigitOld act){
		this.oldActivity = act;
	}

	@Override
	public void onResult(String name, boolean success, ServerResponse details) {

		// Set before the destroyed and null checks, so BanditOldSpinRunnable stops reposting after
		// its second step even when the reply is empty.
		oldActivity.resultArrived = true;

		if(oldActivity.isDestroyed)
			return;

		if(details == null)
			return;

		try {
			//Store remain count, point and balance in Utils
			Utils.setRemainCount(details.getRemainCount());
			Utils.setPoint(details.getPoint());
			Utils.setBalance(details.getBalance());

			if(!details.isValid())
			{
				oldActivity.showErrorDialog(R.string.dlg_title_net, R.string.error_register_msg);
			}
		} catch (Exception ex) {
			//Error, ignore
		}

	}

}
