package jp.co.zallalin.StarT.FAccount;

import jp.co.zallalin.StarT.Json.ResultCallback;
import jp.co.zallalin.StarT.Json.ServerResponse;
import jp.co.zallalin.StarT.Utilities.Utils;

/**
 * <p> callback of the activation code request: stores the returned value,
 * hides loading and shows the final fragment</p>
 */
class SetPhoneNoCallback implements ResultCallback {

	final SetPhoneNoActivity activity;

	SetPhoneNoCallback(SetPhoneNoActivity act){
		activity = act;
	}
	@Override
	public void onResult(String name, boolean success, ServerResponse ret) {

		// A null response still moves on: loading is hidden and the final fragment is shown. The
		// success flag is not checked.
		if(ret != null){
			Utils.vcId = ret.getVcId();
		}

		activity.showLoading(false);

		activity.showFinalFragment();

	}

}
