/*
 * Shows the account tab inside a bare activity. The activity adds AccountFragment to the content
 * view only on a first creation. When the fragment's view is built, its labels and the caller id
 * switch are filled from the values held in Utils. On every resume it shows the spinner and asks
 * the server for the account with a QUERY job, and the reply goes to AccountCallback, which is
 * given the fragment. The switch reports to PhoneNoCheckListener, and each of the three buttons
 * opens another activity through onClick.
 */
package jp.co.zallalin.StarT.FAccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Json.HttpFetcher;
import jp.co.zallalin.StarT.Json.RequestParams;
import jp.co.zallalin.StarT.Utilities.ApiFunctionId;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.Utilities.Utils;

/**
 * Hosts the account fragment on its own.
 */
public class AccountFragmentActivity extends StarTActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AccountFragment()).commit();
	}

	/**
	 * Account tab: balance, account and phone number from the server, the caller id switch and
	 * the buttons to phone number registration, the lottery and buying credit.
	 */
	public static class AccountFragment extends Fragment implements View.OnClickListener {
		/**
		 * True between onPause and onResume; it starts false, and onResume clears it again before
		 * each query.
		 */
		boolean paused = false;
		View rootView;
		/**
		 * One listener, built with the fragment and reattached by every updateButtons call.
		 */
		private PhoneNoCheckListener checkListener = new PhoneNoCheckListener(this);

		public AccountFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Kept in a field because setLoading looks up its views later, outside onCreateView.
			rootView = inflater.inflate(R.layout.fragment_account, container, false);
			rootView.findViewById(R.id.buttonAccSetPhoneNo).setOnClickListener(this);
			rootView.findViewById(R.id.buttonAccBandit).setOnClickListener(this);
			rootView.findViewById(R.id.buttonAccBuy).setOnClickListener(this);
			// The labels show what Utils holds right now; onResume's query comes after this.
			updateInfo(rootView);
			updateButtons(rootView);
			return rootView;
		}

		@Override
		public void onResume() {
			super.onResume();
			paused = false;
			// query the account each time the tab shows
			setLoading(true);
			// setLoading above needs rootView, which onCreateView has already set, since a
			// fragment's view is created before it resumes. The reply goes to AccountCallback.
			String query = RequestParams.buildQueryString(getActivity(), ApiFunctionId.FUNC_ID_QUERY, null);
			new HttpFetcher().fetchAsync(getActivity(), "com.zallalin.StarT.Json.Job.QUERY", query, new AccountCallback(this));
		}

		@Override
		public void onPause() {
			paused = true;
			super.onPause();
		}

		void updateInfo(View v) {
			((TextView) v.findViewById(R.id.tvAccBalance)).setText(getString(R.string.text_account_balance, Utils.getBalance()));
			((TextView) v.findViewById(R.id.tvAccAccountNo)).setText(getString(R.string.text_account_no, Utils.getAccountNo()));
			((TextView) v.findViewById(R.id.tvAccPhoneNo)).setText(getString(R.string.text_account_phoneno, Utils.getPhoneNo()));
		}

		/**
		 * The caller id switch only works with a registered phone number. The listener is
		 * detached while the state is set, so only the user's toggles re-register.
		 */
		void updateButtons(View v) {
			CompoundButton showPhoneNo = (CompoundButton) v.findViewById(R.id.cbAccShowPhoneNo);
			showPhoneNo.setOnCheckedChangeListener(null);
			showPhoneNo.setChecked(Utils.showPhoneNo);
			showPhoneNo.setEnabled(Utils.isPhoneNoDifferent());
			showPhoneNo.setOnCheckedChangeListener(checkListener);
		}

		void setLoading(boolean loading) {
			rootView.findViewById(R.id.loading_spinner_acc).setVisibility(loading ? View.VISIBLE : View.GONE);
			rootView.findViewById(R.id.content_acc).setVisibility(loading ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onClick(View v) {
			// Any view other than the two buttons tested below opens BuyBeforeActivity; in
			// practice this is buttonAccBuy.
			Class<?> target = BuyBeforeActivity.class;
			if (v.getId() == R.id.buttonAccSetPhoneNo)
				target = SetPhoneNoActivity.class;
			else if (v.getId() == R.id.buttonAccBandit)
				target = BanditActivityDigit.class;
			startActivity(new Intent(getActivity(), target));
		}
	}
}
