package jp.co.zallalin.StarT.FMisc;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;

/**
 * Page viewer opened with the extras url, title and zoom_style; the title is shown on the back
 * button.
 */
public class MiscWebActivity extends StarTActivity {

	/**
	 * Animation time used for transition animations.
	 */
	private int animTime;
	private View contentView;
	private View loadingSpinner;

	private void bindViews() {
		contentView = findViewById(R.id.content);
		loadingSpinner = findViewById(R.id.loading_spinner);
		// The spinner is visible from the start, until the content is shown.
		showContent(false);

		animTime = getResources().getInteger(
				android.R.integer.config_shortAnimTime);
	}

	/**
	 * Sets the visibility of content view to true. If false, loading spinner
	 * will be visible instead.
	 */
	void showContent(boolean showContent) {
		contentView.setVisibility(showContent ? View.VISIBLE : View.GONE);
		loadingSpinner.setVisibility(showContent ? View.GONE : View.VISIBLE);
	}

	public void setupWebView() {
		// get title string
		Intent intent = getIntent();
		if (intent.hasExtra("title")) {
			String title = getIntent().getStringExtra("title");
			Button btnBack = ((Button) findViewById(R.id.buttonMiscAboutBack));
			btnBack.setText(title);
		}

		// zoom style: 0 disables zoom, 1 enables it
		int zoomStyle = 0;
		if (intent.hasExtra("zoom_style")) {
			zoomStyle = getIntent().getIntExtra("zoom_style", 0);
		}

		WebView webView = (WebView) findViewById(R.id.wvMiscWeb);
		webView.getSettings().setLoadWithOverviewMode(true);

		// Only style 0 sets the wide viewport; style 1 enables zoom without it. Any other value
		// changes neither setting.
		switch (zoomStyle) {
		case 0: // no zoom
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setUseWideViewPort(true);
			break;
		case 1: // zoom
			webView.getSettings().setSupportZoom(true);
			break;
		}

		// the scrollbar will be overlaid on the web page's content
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// turn the scrollbars on
		webView.setScrollbarFadingEnabled(true);
		// turn JavaScript on
		webView.getSettings().setJavaScriptEnabled(true);
		// set background
		webView.setBackgroundColor(Color.BLACK);
		webView.setWebViewClient(new MiscWebViewClient(this, this));
		webView.setWebChromeClient(new MiscWebActivityChromeClient(this));

		// move the focus down to the webpage
		webView.requestFocus(View.FOCUS_DOWN);
		// place the touch listener on the WebView
		webView.setOnTouchListener(new MiscWebActivityTouchListener(this));

	}

	public void loadPage() {
		WebView webView = (WebView) findViewById(R.id.wvMiscWeb);

		Intent intent = getIntent();
		if (intent.hasExtra("url")) {
			String url = getIntent().getStringExtra("url");
			webView.loadUrl(url);
		}

		if (intent.hasExtra("title")) {
			String title = getIntent().getStringExtra("title");
			Button btnBack = ((Button) findViewById(R.id.buttonMiscAboutBack));
			btnBack.setText(title);
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Loads after onStart has applied the settings and clients. With no url extra the WebView
		// stays empty.
		loadPage();
		super.onAttachedToWindow();
	}

	/**
	 * Only the back button is handled, and it closes the page.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonMiscAboutBack:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_misc_web);

		bindViews();

	}

	/**
	 * Creates the loading progress dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(getParent());
		dialog.setMessage(getResources().getString(R.string.text_web_loading));
		dialog.setIndeterminate(true);
		// Not cancelable, so Back does not dismiss the loading dialog.
		dialog.setCancelable(false);
		return dialog;

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the WebView is configured again each time the activity becomes
		// visible.
		setupWebView();
	}
}
