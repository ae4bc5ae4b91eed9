/*
 * Handles the end of an in-app purchase flow by closing BillingActivity with an outcome or handing
 * a valid purchase to handlePurchase. A failed result ends the activity with a message chosen by
 * the response code. A successful result goes on only when a purchase object came back. Its SKU
 * must pass two checks against the activity's state.
 */
package jp.co.zallalin.StarT.FAccount;

import android.content.res.Resources;
import android.util.Log;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.Utils;
import jp.co.zallalin.StarT.billing.IabPurchase;
import jp.co.zallalin.StarT.billing.IabPurchaseListener;
import jp.co.zallalin.StarT.billing.IabResult;

class BillingPurchaseHandler implements IabPurchaseListener {

	final BillingActivity activity;

	BillingPurchaseHandler(BillingActivity act) {activity=act;}

	@Override
	public void onIabPurchaseFinished(IabResult result, IabPurchase purchase) {
		Resources res = activity.getResources(); 
        int code = result.getResponse();
		// Of the failures, only a user cancel passes true to finishWithResult; every other failure
		// passes false.
		if (result.isFailure()) {
			// -1005: purchase cancelled by the user
			if (code == -1005) activity.finishWithResult(true, result.getMessage());
			// 7: item already owned
        	else if (code == 7) activity.finishWithResult(false, res.getString(R.string.iab_msg_item_exist));
        	else activity.finishWithResult(false, result.getMessage());  
		} else if (purchase != null) {
			if (Utils.debug) Log.d("DialerApp",purchase.getPurchaseData());
			Log.i("DialerApp","BillingActivity->onIabPurchaseFinished:"+purchase.getPurchaseData());
        	// Both checks must pass: the SKU must equal the requested activity.sku and also appear
        	// in activity.skuList. A SKU matching activity.sku but absent from skuList still gets
        	// the wrong-SKU message, as does a successful result with a null purchase.
        	if (!purchase.getSku().equals(activity.sku)) activity.finishWithResult(false, res.getString(R.string.iab_msg_sku_wrong));
        	else if (activity.skuList.contains(purchase.getSku())) activity.handlePurchase(purchase);    		
        	else activity.finishWithResult(false, res.getString(R.string.iab_msg_sku_wrong));
		}  else activity.finishWithResult(false, res.getString(R.string.iab_msg_sku_wrong));

	}

}
