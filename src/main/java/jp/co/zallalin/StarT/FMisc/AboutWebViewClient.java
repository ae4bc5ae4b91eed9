package jp.co.zallalin.StarT.FMisc;

import android.webkit.WebView;

class AboutWebViewClient extends jp.co.zallalin.StarT.web.StarTWebViewClient {

	final MiscWebAbout activity;

	AboutWebViewClient(MiscWebAbout activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.showContent(true);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The failed page is replaced by a blank one, as in MiscWebViewClient.
		view.loadUrl("about:blank");
	}
}
