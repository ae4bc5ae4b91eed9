package jp.co.zallalin.StarT.FAccount;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener{

	final SetPhoneNoActivity.MyAlertDialogFragment fragment;
	ConfirmClickListener(SetPhoneNoActivity.MyAlertDialogFragment frag){
		this.fragment = frag;
	}

	/**
	 * onClick callback,
	 * requests the activation code
	 * @param dialog call {@link android.content.DialogInterface}
	 * @param id the clicked button
	 */
	@Override
	public void onClick(DialogInterface dialog, int id){
			// The activity is looked up at click time, so it is the one the dialog fragment is
			// attached to now.
			((SetPhoneNoActivity)fragment.getActivity()).requestActivationCode();
	}

}
