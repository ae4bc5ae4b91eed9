/*
 * Dialog button handler that reports a cancel, with the static StarTDialogFragment.requestCode, to
 * the dialog's listener; it does nothing without one.
 */
package jp.co.zallalin.StarT.Utilities;

import android.content.DialogInterface;

class NoClickListener implements DialogInterface.OnClickListener {

	final StarTDialogFragment dialog;
	
	NoClickListener(StarTDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		if ( dialog.listener != null ) {
			dialog.listener.onCancel(dialog, StarTDialogFragment.requestCode);
		}
	}

}
