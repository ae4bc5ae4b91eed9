package jp.co.zallalin.StarT.billing;

/**
 * Receives queryInventory's outcome; inventory is null when the response is -1002.
 */
public interface IabInventoryListener {
	void onInventoryQueried(IabResult result, IabInventory inventory);
}
