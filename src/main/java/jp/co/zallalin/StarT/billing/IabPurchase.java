/*
 * Parses the store's purchase JSON once, in the constructor, and keeps the raw string with the SKU
 * and token read from it.
 */
package jp.co.zallalin.StarT.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it; the purchase data is the store's JSON.
 */
public class IabPurchase {

	private final String purchaseData;
	private final String sku;
	private final String token;

	IabPurchase(String purchaseData) throws JSONException {
		JSONObject o = new JSONObject(purchaseData);
		this.purchaseData = purchaseData;
		// optString gives an empty string rather than an exception when productId or purchaseToken
		// is missing. Only malformed JSON throws.
		sku = o.optString("productId");
		token = o.optString("purchaseToken");
	}

	public String getSku() {return sku;}

	public String getPurchaseData() {return purchaseData;}

	public String getToken() {return token;}
}
