package jp.co.zallalin.StarT.FMisc;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MiscWebAboutChromeClient extends WebChromeClient {

	final MiscWebAbout activity;
	
	MiscWebAboutChromeClient(MiscWebAbout activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// WebView reports 0 to 100. Each value is multiplied by 1000, so 42 becomes 42000.
		activity.setProgress(newProgress * 1000);
	}
}
