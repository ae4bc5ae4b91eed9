package jp.co.zallalin.StarT.billing;

/**
 * Receives purchase's outcome; purchase is non-null only when the response is 0.
 */
public interface IabPurchaseListener {
	void onIabPurchaseFinished(IabResult result, IabPurchase purchase);
}
