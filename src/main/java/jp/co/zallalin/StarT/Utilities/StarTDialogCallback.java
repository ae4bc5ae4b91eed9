/*
 * Two-way answer callback for a dialog; both methods receive the dialog and the caller's request
 * code.
 */
package jp.co.zallalin.StarT.Utilities;

import android.support.v4.app.DialogFragment;

public interface StarTDialogCallback {
	
	public void onConfirm(DialogFragment dialog, int requestCode);
	public void onCancel(DialogFragment dialog, int requestCode);
	
}
