package jp.co.zallalin.StarT.FAccount;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * <p> hides the progress dialog when the page of SPNIntroFragment has loaded,
 * blanks the page on errors </p>
 */
class SpnWebViewClient extends WebViewClient {
	private final SetPhoneNoActivity activity;
	final SPNIntroFragment fragment;

	SpnWebViewClient(SPNIntroFragment frag, SetPhoneNoActivity act) {
		super();
		fragment = frag;
		activity = act;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Hides the progress dialog opened by showIntroFragment.
		activity.showProgress(false);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Replaces the failing page with a blank one. Finishing that load also hides the progress
		// dialog.
		view.loadUrl("about:blank");
	}
}
