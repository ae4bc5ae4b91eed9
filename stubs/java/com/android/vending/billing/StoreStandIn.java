// A plain stand-in for Google Play's billing service, written for this project: it answers unpaid.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for Google Play's billing service (in-app billing v3), answered in process.
 * It answers unpaid: it knows the four point packs and their prices, owns no purchase, and a
 * purchase flow ends without payment (user cancelled). Only a test's own call to
 * payNextPurchase() makes the next purchase paid; that purchase stays owned until consumed.
 */
public final class StoreStandIn {

	public static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_ITEM_UNAVAILABLE = 4,
			RESULT_ITEM_ALREADY_OWNED = 7, RESULT_ITEM_NOT_OWNED = 8;

	private static final Map<String, String> PRICES = new LinkedHashMap<String, String>();
	static {
		PRICES.put("com.zallalin.start.iab.points.100", "¥100");
		PRICES.put("com.zallalin.start.iab.points.300", "¥300");
		PRICES.put("com.zallalin.start.iab.points.1100", "¥1,000");
		PRICES.put("com.zallalin.start.iab.points.2220", "¥2,000");
	}
	// owned purchases: sku -> purchase data
	private static final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
	private static boolean payNext;

	private StoreStandIn() {}

	/** For tests only: the next purchase flow is paid. */
	public static synchronized void payNextPurchase() {payNext = true;}

	/**
	 * Always RESULT_OK here, for any package, whereas the store service can also report billing as
	 * unavailable.
	 */
	public static int isBillingSupported(String packageName) {return RESULT_OK;}

	/** Details (JSON: productId, price) of the known SKUs among skus. */
	public static ArrayList<String> getSkuDetails(String packageName, List<String> skus) throws JSONException {
		ArrayList<String> list = new ArrayList<String>();
		for (String sku : skus)
			if (PRICES.containsKey(sku))
				list.add(new JSONObject().put("productId", sku).put("type", "inapp").put("price", PRICES.get(sku)).toString());
		return list;
	}

	/** Purchase data (JSON) of every owned purchase. */
	public static synchronized ArrayList<String> getPurchases(String packageName) {
		ArrayList<String> list = new ArrayList<String>();
		for (JSONObject o : owned.values()) list.add(o.toString());
		return list;
	}

	/** The purchase flow for sku; answers what the store's purchase screen returns. */
	public static synchronized Bundle purchase(String packageName, String sku) throws JSONException {
		Bundle b = new Bundle();
		int code = !PRICES.containsKey(sku) ? RESULT_ITEM_UNAVAILABLE : owned.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED
				: payNext ? RESULT_OK : RESULT_USER_CANCELED;
		b.putInt("RESPONSE_CODE", code);
		if (code != RESULT_OK) return b;
		payNext = false;
		JSONObject o = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName)
				.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("purchaseToken", UUID.randomUUID().toString());
		owned.put(sku, o);
		// Only the purchase data is returned here; the store's purchase result also carries
		// INAPP_DATA_SIGNATURE, which is never set.
		b.putString("INAPP_PURCHASE_DATA", o.toString());
		return b;
	}

	public static synchronized int consumePurchase(String packageName, String purchaseToken) {
		return owned.values().removeIf(o -> o.optString("purchaseToken").equals(purchaseToken)) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
