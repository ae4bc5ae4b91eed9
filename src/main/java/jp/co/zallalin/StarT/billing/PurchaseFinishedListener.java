/*
 * Called by IabHelper.consume with the purchase and the store's consume response.
 */
package jp.co.zallalin.StarT.billing;

/**
 * Told when a consume finished.
 */
public interface PurchaseFinishedListener {
	void onPurchaseFinished(IabPurchase purchase, IabResult result);
}
