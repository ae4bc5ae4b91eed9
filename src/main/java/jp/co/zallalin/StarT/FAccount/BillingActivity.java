/*
 * Runs one in-app purchase from start to end. onCreate starts the store setup with
 * BillingSetupHandler, which is given this activity. queryInventory, startOrFinish, handlePurchase
 * and purchaseOrConsume are the steps the handler classes can call, in the order setup, inventory,
 * purchase flow, server delivery and consume. purchase holds the item between delivery and
 * consume. purchaseStarted decides whether startOrFinish opens the flow or ends as bought.
 */
package jp.co.zallalin.StarT.FAccount;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Json.HttpFetcher;
import jp.co.zallalin.StarT.Json.RequestParams;
import jp.co.zallalin.StarT.Utilities.ApiFunctionId;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.billing.IabHelper;
import jp.co.zallalin.StarT.billing.IabPurchase;

/**
 * Buys the SKU given in the extra "sku": store setup, owned purchases delivered first, the
 * purchase flow, delivery to the server and consumption. The result goes back with the extra
 * "message": RESULT_OK when bought, RESULT_CANCELED on a user cancel, RESULT_FIRST_USER on errors.
 */
public class BillingActivity extends StarTActivity {

	String sku;
	/**
	 * The four SKUs on sale. BuyGoogleActivity also passes this list to the store to get their
	 * details.
	 */
	static final List<String> skuList = Arrays.asList("com.zallalin.start.iab.points.100", "com.zallalin.start.iab.points.300",
			"com.zallalin.start.iab.points.1100", "com.zallalin.start.iab.points.2220");
	boolean destroyed = false;
	boolean busyFlag = false;

	private IabHelper billing;
	IabPurchase purchase;
	/**
	 * Set by the first startOrFinish call, so the purchase flow opens at most once per activity.
	 */
	private boolean purchaseStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing);
		sku = getIntent().getStringExtra("sku");
		billing = new IabHelper(this);
		billing.startSetup(new BillingSetupHandler(this));
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		billing.dispose();
		super.onDestroy();
	}

	void queryInventory() {
		// Unlike BuyGoogleActivity.loadSkus, this passes false and no SKU list.
		billing.queryInventory(false, null, new BillingPurchaseListener(this));
	}

	/**
	 * Starts the purchase flow the first time; called again after a consume, it finishes as bought.
	 */
	void startOrFinish() {
		if (!purchaseStarted) {
			purchaseStarted = true;
			purchaseOrConsume(false);
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * @param cancelled true only when the user cancelled the purchase
	 */
	void finishWithResult(boolean cancelled, String message) {
		// The message travels in a data Intent. BuyGoogleActivity treats every result but
		// RESULT_OK as not bought and adds the message to its toast.
		setResult(cancelled ? RESULT_CANCELED : RESULT_FIRST_USER, new Intent().putExtra("message", message));
		finish();
	}

	/**
	 * Delivers the purchase to the server; BillingServerCallback consumes it once accepted.
	 */
	void handlePurchase(IabPurchase p) {
		// Kept for purchaseOrConsume(true), which consumes this same purchase after the server
		// reply.
		purchase = p;
		LinkedHashMap<String, String> itemList = new LinkedHashMap<String, String>();
		// LinkedHashMap keeps the order, so productId always comes before purchaseToken in the
		// query.
		itemList.put("productId", p.getSku());
		itemList.put("purchaseToken", p.getToken());
		String query = RequestParams.buildQueryString(this, ApiFunctionId.FUNC_ID_DELIVERYIABPURCHASE, itemList);
		new HttpFetcher().fetchAsync(this, "com.zallalin.StarT.Json.Job.DELIVERYIABPURCHASE", query,
				new BillingServerCallback(this));
	}

	/**
	 * @param consume true consumes the delivered purchase, false starts the purchase flow
	 */
	void purchaseOrConsume(boolean consume) {
		// In this file only startOrFinish calls this, with false, so it opens the purchase flow.
		if (consume) billing.consume(purchase, new BillingConsumeCallback(this));
		else billing.purchase(sku, new BillingPurchaseHandler(this));
	}
}
