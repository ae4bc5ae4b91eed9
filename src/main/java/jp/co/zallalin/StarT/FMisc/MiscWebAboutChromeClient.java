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
		// WebView reports 0 to 100. Each value is multiplied by 100 into 0..10000, so 42 becomes 4200.
		activity.setProgress(newProgress * 100);
	}
}
