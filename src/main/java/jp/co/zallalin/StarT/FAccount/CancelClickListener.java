package jp.co.zallalin.StarT.FAccount;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
	final SetPhoneNoActivity.MyAlertDialogFragment fragment;
	CancelClickListener(SetPhoneNoActivity.MyAlertDialogFragment frag){
		this.fragment = frag;
	}

	/**
	 * onClick callback, only onDialogCancel using
	 * @param dialog call {@link android.content.DialogInterface}
	 * @param id the clicked button
	 */
	@Override
	public void onClick(DialogInterface dialog, int id){
		// Resolves the host activity at click time. Only onDialogCancel runs, so the confirm
		// dialog just closes.
		((SetPhoneNoActivity)fragment.getActivity()).onDialogCancel();
	}
}
