/*
 * Filled in place by IabHelper.queryInventory. Lookups return null, or false, for an SKU the query
 * didn't report.
 */
package jp.co.zallalin.StarT.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Owned purchases and SKU details, by SKU, from one inventory query.
 */
public class IabInventory {

	/**
	 * Package-private, so only billing classes write these maps.
	 */
	final Map<String, IabPurchase> purchases = new HashMap<String, IabPurchase>();
	final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	public boolean hasPurchase(String sku) {return purchases.containsKey(sku);}

	public IabPurchase getPurchase(String sku) {return purchases.get(sku);}

	public SkuDetails getSkuDetails(String sku) {return details.get(sku);}
}
