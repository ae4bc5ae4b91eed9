/*
 * Shows the spinner while the store helper is set up. BuyGoogleSetupHandler and
 * BuyGoogleInventoryHandler are given the activity, and it offers them loadSkus, setLoading and
 * showUnsupportedError. Each purchase runs in BillingActivity, started for a result.
 * onActivityResult turns that result's code and message into a toast.
 */
package jp.co.zallalin.StarT.FAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.billing.IabHelper;

/**
 * Lists the four point packs with the store's prices. Tapping a pack buys it through
 * BillingActivity and shows the outcome.
 */
public class BuyGoogleActivity extends StarTActivity {

	boolean billingReady = false;
	private IabHelper billing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_google);
		setLoading(true);
		billing = new IabHelper(this);
		billing.startSetup(new BuyGoogleSetupHandler(this));
	}

	@Override
	protected void onDestroy() {
		disposeBilling();
		super.onDestroy();
	}

	void loadSkus() {
		// Asks for the details of the four packs listed in BillingActivity.skuList.
		billing.queryInventory(true, BillingActivity.skuList, new BuyGoogleInventoryHandler(this));
	}

	void showUnsupportedError() {
		Toast.makeText(this, R.string.iab_msg_donot_support, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the spinner instead of the pack list while loading.
	 */
	void setLoading(boolean loading) {
		findViewById(R.id.loading_spinner).setVisibility(loading ? View.VISIBLE : View.GONE);
		findViewById(R.id.content).setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	void disposeBilling() {
		// Null-checked and then cleared, so a second call, for example from onDestroy after an
		// earlier dispose, does nothing.
		if (billing != null) billing.dispose();
		billing = null;
	}

	/**
	 * A pack row carries its SKU as tag.
	 */
	public void onClick(View view) {
		// Request code 1. onActivityResult never checks it, because this is the only request.
		startActivityForResult(new Intent(this, BillingActivity.class).putExtra("sku", (String) view.getTag()), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK counts as bought. RESULT_CANCELED and RESULT_FIRST_USER both give the
		// not-made text, with the message added on a new line when a data Intent came back.
		String text = resultCode == RESULT_OK ? getString(R.string.iab_msg_done)
				: getString(R.string.iab_msg_not_made) + (data != null ? "\n" + data.getStringExtra("message") : "");
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
