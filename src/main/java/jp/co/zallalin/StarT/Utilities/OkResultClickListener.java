/*
 * On click, sends RESULT_OK, the target request code and the activity's launch intent to the
 * target fragment, or to the dialog itself when no target is set.
 */
package jp.co.zallalin.StarT.Utilities;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

class OkResultClickListener implements android.content.DialogInterface.OnClickListener {
	
	final StarTDialogFragment dialog;
	
	OkResultClickListener(StarTDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		Fragment targetFragment = dialog.getTargetFragment();
		if ( targetFragment != null ) {
			// getActivity() must be non-null here, so the dialog has to be attached when clicked.
			targetFragment.onActivityResult(dialog.getTargetRequestCode(), android.app.Activity.RESULT_OK, dialog.getActivity().getIntent());
		} else {
			dialog.onActivityResult(dialog.getTargetRequestCode(), android.app.Activity.RESULT_OK, dialog.getActivity().getIntent());
		}
	}
	
}
