/*
 * Web page callbacks for BuyBeforeActivity: a finished page load hides its loading indicator.
 */
package jp.co.zallalin.StarT.FAccount;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BuyBeforePageClient extends WebViewClient {

	final BuyBeforeActivity activity;

	BuyBeforePageClient(BuyBeforeActivity act) {activity=act;}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.showLoading(false);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// On a load error the WebView is sent to an empty page, replacing the error page it would
		// otherwise show.
		view.loadUrl("about:blank");
	}

}
