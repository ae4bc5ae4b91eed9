/*
 * Reacts to billing setup for BuyGoogleActivity. Failure clears billingReady and shows the
 * unsupported error; success sets billingReady before calling loadSkus.
 */
package jp.co.zallalin.StarT.FAccount;

import jp.co.zallalin.StarT.billing.IabResult;
import jp.co.zallalin.StarT.billing.IabSetupListener;

class BuyGoogleSetupHandler implements IabSetupListener {

	final BuyGoogleActivity activity;

	BuyGoogleSetupHandler(BuyGoogleActivity act) {activity=act;}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (!result.isSuccess()) {
			activity.billingReady=false;
			activity.showUnsupportedError();
		} else {
			activity.billingReady=true;
			activity.loadSkus();
		}
	}

}
