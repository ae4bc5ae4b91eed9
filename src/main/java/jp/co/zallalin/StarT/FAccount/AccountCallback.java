/*
 * Receives the account server reply for the account fragment: a present reply is copied into Utils
 * (balance, phone number, account number, domain, password) and then the fragment's info and
 * buttons are redrawn. The loading state is cleared afterwards whether or not a reply came.
 */
package jp.co.zallalin.StarT.FAccount;

import jp.co.zallalin.StarT.Json.ResultCallback;
import jp.co.zallalin.StarT.Json.ServerResponse;
import jp.co.zallalin.StarT.Utilities.Utils;

class AccountCallback implements ResultCallback{

	final AccountFragmentActivity.AccountFragment accountFragment;
	AccountCallback(AccountFragmentActivity.AccountFragment frag){
		accountFragment = frag;
	}

	@Override
	public void onResult(String name, boolean success, ServerResponse ret) {
		// A paused fragment is left completely untouched, including its loading indicator.
		if(accountFragment.paused)
			return;

		if(ret != null)
		{
			Utils.setBalance(ret.getBalance());
			Utils.setPhoneNo(ret.getPhoneNo());
			Utils.setAccountNo(ret.getAccountNo());
			Utils.setDomain(ret.getDomain());
			Utils.setPassword(ret.getPassword());
			accountFragment.updateInfo(accountFragment.rootView);
			accountFragment.updateButtons(accountFragment.rootView);
		}
		accountFragment.setLoading(false);
	}

}
