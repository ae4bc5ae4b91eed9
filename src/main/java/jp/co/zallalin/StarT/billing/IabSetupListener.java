package jp.co.zallalin.StarT.billing;

/**
 * Receives startSetup's result: success only when the store answers 0.
 */
public interface IabSetupListener {
	void onIabSetupFinished(IabResult result);
}
