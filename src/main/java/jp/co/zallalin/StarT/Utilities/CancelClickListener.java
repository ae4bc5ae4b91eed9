package jp.co.zallalin.StarT.Utilities;

import android.content.DialogInterface;

/**
 * Sends the click to the callback's onCancel with the shared request code. Without a callback the
 * click does nothing.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

	final StarTDialogFragment dialog;
	
	CancelClickListener(StarTDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		if ( dialog.listener != null ) {
			dialog.listener.onCancel(dialog, StarTDialogFragment.requestCode);
		}
	}

}
