package jp.co.zallalin.StarT.FAccount;

import jp.co.zallalin.StarT.billing.IabPurchase;
import jp.co.zallalin.StarT.billing.IabResult;
import jp.co.zallalin.StarT.billing.PurchaseFinishedListener;

/**
 * <p> the listener for the completion of a purchase action, implements {@link PurchaseFinishedListener}</p>
 *
 */
class BillingConsumeCallback implements PurchaseFinishedListener{

	final BillingActivity billingActivity;

	BillingConsumeCallback(BillingActivity act){
		billingActivity = act;
	}

	/**
	 * called when the action on the purchase finished.
	 * On success the activity goes on, otherwise it finishes with the result message.
	 * @param purchase {@link IabPurchase}
	 * @param result {@link IabResult}
	 */
	@Override
	public void onPurchaseFinished(IabPurchase purchase, IabResult result) {
		// Success goes on through startOrFinish. Failure finishes with false and the IabResult
		// message.
		if(result.isSuccess())
		{
			billingActivity.startOrFinish();
		} else {
			//Failed, no notify server
			billingActivity.finishWithResult(false, result.getMessage());
		}
	}

}
