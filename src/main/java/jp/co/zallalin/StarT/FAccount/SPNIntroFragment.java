/*
 * Loads the intro HTML, which ships as a string resource, into a WebView. The page events go to
 * SpnWebViewClient and SpnWebChromeClient, and each is given the fragment and the host activity.
 */
package jp.co.zallalin.StarT.FAccount;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.co.zallalin.StarT.R;

/**
 * First step of phone number registration: the intro page and the Next button, which the
 * activity handles.
 */
public class SPNIntroFragment extends Fragment {

	public SPNIntroFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_spn_intro, container, false);
		// Both clients get getActivity cast to SetPhoneNoActivity, so any other host throws
		// ClassCastException here.
		WebView web = (WebView) v.findViewById(R.id.wvSpnIntro);
		// The page's end hides the progress dialog of the activity.
		web.setWebViewClient(new SpnWebViewClient(this, (SetPhoneNoActivity) getActivity()));
		web.setWebChromeClient(new SpnWebChromeClient(this, (SetPhoneNoActivity) getActivity()));
		// With a null encoding, loadData reads the data as URL-encoded text, not as base64.
		web.loadData(getString(R.string.text_spn_intro), "text/html; charset=utf-8", null);
		return v;
	}
}
