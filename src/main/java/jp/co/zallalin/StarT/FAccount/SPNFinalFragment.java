/*
 * Handles the code entry inside SetPhoneNoActivity. The submit button goes through
 * SpnFinalClickListener to submitCode, which stores the code in Utils and starts a MODIFYPHONENO
 * request. That request's reply goes to SpnVerifyResponseHandler. The spinner belongs to the host
 * activity, and openActivity starts a screen from the fragment's activity.
 */
package jp.co.zallalin.StarT.FAccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Json.HttpFetcher;
import jp.co.zallalin.StarT.Json.RequestParams;
import jp.co.zallalin.StarT.Utilities.ApiFunctionId;
import jp.co.zallalin.StarT.Utilities.Utils;

/**
 * Last step: the activation code sent by SMS is typed and checked by the server.
 */
public class SPNFinalFragment extends Fragment {

	private View rootView;

	public SPNFinalFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_spn_final, container, false);
		rootView.findViewById(R.id.buttonSpnSubmitCode).setOnClickListener(new SpnFinalClickListener(this));
		return rootView;
	}

	/**
	 * Sends the typed code with the VcId and phone number kept in Utils. The reply goes to
	 * SpnVerifyResponseHandler.
	 */
	void submitCode(View v) {
		// The text is trimmed, so a code of only spaces counts as empty and nothing is sent.
		String code = ((EditText) rootView.findViewById(R.id.editTextSpnCode)).getText().toString().trim();
		if (code.length() <= 0)
			return;
		// The code is stored before the query is built, because buildQueryString gets no
		// parameters of its own here.
		Utils.activationCode = code;
		setLoadingVisible(true);
		String query = RequestParams.buildQueryString(getActivity(), ApiFunctionId.FUNC_ID_MODIFYPHONENO, null);
		new HttpFetcher().fetchAsync(getActivity(), "com.zallalin.StarT.Json.Job.MODIFYPHONENO", query, new SpnVerifyResponseHandler(this));
	}

	/**
	 * Casts the host activity to SetPhoneNoActivity; any other host throws ClassCastException.
	 */
	void setLoadingVisible(boolean visible) {
		((SetPhoneNoActivity) getActivity()).showLoading(visible);
	}

	void openActivity(Class<?> clazz) {
		startActivity(new Intent(getActivity(), clazz));
	}
}
