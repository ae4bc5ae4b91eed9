package jp.co.zallalin.StarT.Utilities;

import android.content.DialogInterface;

/**
 * Sends a positive click to the callback with the shared request code. Without a callback the
 * click does nothing.
 */
class YesClickListener implements android.content.DialogInterface.OnClickListener {
	
	final StarTDialogFragment dialog;
	
	YesClickListener(StarTDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if ( dialog.listener != null ) {
			dialog.listener.onConfirm(dialog, StarTDialogFragment.requestCode);
		}
	}
	
}
