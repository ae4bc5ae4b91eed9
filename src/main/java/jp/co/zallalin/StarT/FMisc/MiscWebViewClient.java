/*
 * Extends the app's shared web view client for MiscWebActivity: a finished page load tells the
 * activity to show its content, and a load error replaces the page with a blank one.
 */
package jp.co.zallalin.StarT.FMisc;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

class MiscWebViewClient extends jp.co.zallalin.StarT.web.StarTWebViewClient {
	
	final MiscWebActivity activity;
	
	MiscWebViewClient(MiscWebActivity activity, FragmentActivity context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.showContent(true);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Loading about:blank also ends in onPageFinished, so showContent(true) still runs after
		// an error.
		view.loadUrl("about:blank");
	}
}
