package jp.co.zallalin.StarT.FAccount;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener{

	 final SetPhoneNoActivity.MyAlertDialogFragment fragment;
	 RetryClickListener(SetPhoneNoActivity.MyAlertDialogFragment frag){
		this.fragment = frag;
	}

	 /**
		 * onClick callback,
		 * onDialogCancel using
		 * @param dialog call {@link android.content.DialogInterface}
		 * @param id the clicked button
		 */
	@Override
	public void onClick(DialogInterface dialog, int id){
		// Same as cancel: the retry button only calls onDialogCancel, and the error dialog closes.
		((SetPhoneNoActivity)fragment.getActivity()).onDialogCancel();
	}
}
