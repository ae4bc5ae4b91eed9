/*
 * Shows the pre-purchase page in a WebView with a progress spinner, and any tap routed to onClick
 * moves on to BuyGoogleActivity. The page client and the chrome client are both given the
 * activity.
 */
package jp.co.zallalin.StarT.FAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;

/**
 * The web page shown before buying, with the way on to the Google Play price list.
 */
public class BuyBeforeActivity extends StarTActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_buy_before);
		WebView webView = (WebView) findViewById(R.id.wvBuyBefore);
		webView.setWebViewClient(new BuyBeforePageClient(this));
		webView.setWebChromeClient(new BuyBeforeChromeClient(this));
		// The spinner is turned on before loadData; nothing in this class turns it off.
		showLoading(true);
		// No address of this page is known: it is shipped as text.
		webView.loadData(getString(R.string.text_buy_before), "text/html; charset=utf-8", null);
	}

	void showLoading(boolean visible) {
		findViewById(R.id.loading_spinner).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Takes a View so that it matches a click handler's signature; it ignores which view was
	 * tapped.
	 */
	public void onClick(View view) {
		startActivity(new Intent(this, BuyGoogleActivity.class));
	}
}
