package jp.co.zallalin.StarT.FAccount;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BuyBeforeChromeClient extends WebChromeClient {

	final BuyBeforeActivity activity;

	BuyBeforeChromeClient(BuyBeforeActivity act) {activity=act;}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Scales the WebView's 0–100 progress by 1000 before passing it on, e.g. 40 becomes 40000.
		activity.setProgress(newProgress * 1000);
	}

}
