/*
 * Holds the hosting FragmentActivity for subclasses. This class overrides no WebViewClient
 * callback itself.
 */
package jp.co.zallalin.StarT.web;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebViewClient;

/**
 * Base client of the app's web pages; links open in the same WebView.
 */
public class StarTWebViewClient extends WebViewClient {

	protected final FragmentActivity context;

	public StarTWebViewClient(FragmentActivity context) {
		this.context = context;
	}
}
