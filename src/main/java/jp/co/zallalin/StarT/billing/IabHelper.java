/*
 * Every method calls StoreStandIn synchronously with the app's package name and wraps the integer
 * response in an IabResult for its listener. Store JSON is parsed into IabPurchase and SkuDetails
 * objects, and any parse failure becomes response -1002. Callers consume a purchase they got from
 * queryInventory or purchase, using its token. dispose clears the stored context, so it belongs
 * after the last call.
 */
package jp.co.zallalin.StarT.billing;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.StoreStandIn;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the store's billing service for the billing screens: setup, inventory query,
 * purchase flow, consume and dispose. Each listener is told before the call returns.
 */
public class IabHelper {

	private Context context;

	/**
	 * Keeps the application context rather than ctx itself, so an Activity passed in is not held
	 * by the helper.
	 */
	public IabHelper(Context ctx) {context = ctx.getApplicationContext();}

	public void startSetup(IabSetupListener listener) {
		int code = StoreStandIn.isBillingSupported(context.getPackageName());
		listener.onIabSetupFinished(new IabResult(code, code == 0 ? "Setup successful." : "Billing not supported: " + code));
	}

	/**
	 * Queries the owned purchases and, when querySkuDetails is set, the details of skus.
	 */
	public void queryInventory(boolean querySkuDetails, List<String> skus, IabInventoryListener listener) {
		IabInventory inv = new IabInventory();
		try {
			// Purchases are keyed by SKU, so a later entry with the same SKU replaces an earlier
			// one.
			for (String data : StoreStandIn.getPurchases(context.getPackageName())) {
				IabPurchase p = new IabPurchase(data);
				inv.purchases.put(p.getSku(), p);
			}
			// When querySkuDetails is false, details stays empty and getSkuDetails returns null
			// for every SKU.
			if (querySkuDetails) {
				for (String d : StoreStandIn.getSkuDetails(context.getPackageName(), skus)) {
					JSONObject o = new JSONObject(d);
					inv.details.put(o.getString("productId"), new SkuDetails(o.getString("price")));
				}
			}
		} catch (JSONException e) {
			// One bad entry fails the whole query: the listener gets a null inventory even if
			// earlier entries parsed.
			listener.onInventoryQueried(new IabResult(-1002, "Bad response: " + e.getMessage()), null);
			return;
		}
		listener.onInventoryQueried(new IabResult(0, "Inventory refreshed."), inv);
	}

	/**
	 * Runs the store's purchase flow for sku. Leaving it without payment is a user cancel (-1005).
	 */
	public void purchase(String sku, IabPurchaseListener listener) {
		int code;
		IabPurchase purchase = null;
		try {
			Bundle r = StoreStandIn.purchase(context.getPackageName(), sku);
			// Response 1 is rewritten to -1005, and any other non-zero code is passed on
			// unchanged. purchase stays null unless the code is 0.
			code = r.getInt("RESPONSE_CODE");
			if (code == 0) purchase = new IabPurchase(r.getString("INAPP_PURCHASE_DATA"));
			else if (code == 1) code = -1005;
		} catch (JSONException e) {
			// Malformed purchase data is reported as -1002 with a null purchase, even though the
			// store answered 0.
			code = -1002;
		}
		listener.onIabPurchaseFinished(new IabResult(code, code == 0 ? "Purchase successful."
				: code == -1005 ? "Cancelled, not paid." : "Purchase failed: " + code), purchase);
	}

	public void consume(IabPurchase purchase, PurchaseFinishedListener listener) {
		int code = StoreStandIn.consumePurchase(context.getPackageName(), purchase.getToken());
		listener.onPurchaseFinished(purchase, new IabResult(code, code == 0 ? "Consumed." : "Consume failed: " + code));
	}

	public void dispose() {context = null;}
}
