/*
 * Callback that receives the flag drawable id and country code chosen in a flag dialog.
 */
package jp.co.zallalin.StarT.Utilities;

import android.support.v4.app.DialogFragment;

public interface PickFlagListener {

	public abstract void onFlagPicked(DialogFragment dialog, int flagId, String countryCode);
	
}
