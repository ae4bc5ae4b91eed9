/*
 * Finishes phone-number verification for SPNFinalFragment. A matching reply stores the number,
 * account and password in preferences, turns on showing the phone number, opens
 * BanditActivityDigit and closes the host activity. The host activity must be a
 * SetPhoneNoActivity, because the error path casts to it.
 */
package jp.co.zallalin.StarT.FAccount;

import android.app.Activity;
import android.content.Intent;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Json.ResultCallback;
import jp.co.zallalin.StarT.Json.ServerResponse;
import jp.co.zallalin.StarT.Utilities.Utils;

/**
 * Handles the verification reply. It succeeds only when the returned phone number, trimmed,
 * matches Utils.newPhoneNo ignoring case.
 */
class SpnVerifyResponseHandler implements ResultCallback {

	final SPNFinalFragment fragment;
	SpnVerifyResponseHandler(SPNFinalFragment frag) {fragment=frag;}

	@Override
	public void onResult(String key, boolean success, ServerResponse response) {
		// Loading is hidden first, so every path, including a missing reply, ends with it hidden.
		fragment.setLoadingVisible(false);
		// No reply (network failure) shows the same error as a mismatch.
		if (response == null) {
			((SetPhoneNoActivity) fragment.getActivity()).showVerifyError("");
			return;
		}
		// The trimmed values are the ones compared and saved, e.g. a returned " 0901234 " is
		// matched and stored as "0901234".
		String phone=response.getPhoneNo().trim();
		String account=response.getAccountNo().trim();
		String password=response.getPassword().trim();
		if (phone.equalsIgnoreCase(Utils.newPhoneNo)) {
			Utils.saveStringPref(fragment.getActivity(), "PhoneNo", phone);
			Utils.saveStringPref(fragment.getActivity(), "AccountNo", account);
			Utils.saveStringPref(fragment.getActivity(), "Password", password);
			Utils.showPhoneNo = true;
			Utils.saveBooleanPref(fragment.getActivity(), "pref_showphoneno", Utils.showPhoneNo);
			// The next screen is opened while the activity is still alive. setResult then stores
			// RESULT_OK with the spn_update extra before finish() closes the activity, so the
			// caller receives it.
			fragment.openActivity(BanditActivityDigit.class);
			Intent rdata=new Intent();
			rdata.putExtra("spn_update", "spn_update");
			fragment.getActivity().setResult(Activity.RESULT_OK, rdata);
        	fragment.getActivity().finish();
		} else ((SetPhoneNoActivity) fragment.getActivity()).showVerifyError(phone);
	}

}
