/*
 * Reacts to billing setup for BillingActivity. A failure clears busyFlag and ends the activity
 * with the not-supported message. Success sets busyFlag and only then calls queryInventory.
 */
package jp.co.zallalin.StarT.FAccount;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.billing.IabResult;
import jp.co.zallalin.StarT.billing.IabSetupListener;

class BillingSetupHandler implements IabSetupListener {

	final BillingActivity activity;

	BillingSetupHandler(BillingActivity act) {activity=act;}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (!result.isSuccess()) {
			activity.busyFlag=false;
			activity.finishWithResult(false, activity.getResources().getString(R.string.iab_msg_donot_support));
		} else {
			activity.busyFlag=true;
			activity.queryInventory();
		}
	}

}
