/*
 * Dialog button handler that reports a confirm, with the static StarTDialogFragment.requestCode,
 * to the dialog's listener; it does nothing without one.
 */
package jp.co.zallalin.StarT.Utilities;

import android.content.DialogInterface;

class YesClickListener implements android.content.DialogInterface.OnClickListener {
	
	final StarTDialogFragment dialog;
	
	YesClickListener(StarTDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		if ( dialog.listener != null ) {
			dialog.listener.onConfirm(dialog, StarTDialogFragment.requestCode);
		}
	}
	
}
