/*
 * Handles the show-phone-number switch on the account fragment. Only when Utils reports the phone
 * number as different does it store the choice in Utils.showPhoneNo and under pref_showphoneno,
 * then re-register. Exceptions are swallowed.
 */
package jp.co.zallalin.StarT.FAccount;

import android.widget.CompoundButton;

import jp.co.zallalin.StarT.Utilities.Utils;

class PhoneNoCheckListener implements CompoundButton.OnCheckedChangeListener{
	final AccountFragmentActivity.AccountFragment accountFragment;
	PhoneNoCheckListener(AccountFragmentActivity.AccountFragment frag){
		accountFragment = frag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if(!Utils.isPhoneNoDifferent())
			return;

		try {
			Utils.showPhoneNo = isChecked;
	        Utils.saveBooleanPref(accountFragment.getActivity(), "pref_showphoneno", Utils.showPhoneNo);

	        //reregister
	        Utils.reRegister();
		} catch (Exception ex) {
		}
	}

}
