package jp.co.zallalin.StarT.FAccount;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * <p> passes the page loading progress of SPNIntroFragment to the activity </p>
 *
 */
class SpnWebChromeClient extends WebChromeClient {
	private final SetPhoneNoActivity activity;
	final SPNIntroFragment fragment;

	SpnWebChromeClient(SPNIntroFragment frag, SetPhoneNoActivity act) {
		super();
		fragment = frag;
		activity = act;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		// WebView reports 0 to 100, and the value is scaled by 100 into 0..10000, so 40 becomes 4000.
		activity.setProgress(progress * 100);
	}
}
