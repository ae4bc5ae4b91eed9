package jp.co.zallalin.StarT.FAccount;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BuyBeforeChromeClient extends WebChromeClient {

	final BuyBeforeActivity activity;

	BuyBeforeChromeClient(BuyBeforeActivity act) {activity=act;}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Scales the WebView's 0–100 progress by 100 to the window's 0–10000, e.g. 40 becomes 4000.
		activity.setProgress(newProgress * 100);
	}

}
