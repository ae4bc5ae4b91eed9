/*
 * onCreate resets the loading flags and registers the receiver for the JSON and PJSUA broadcasts.
 * It then starts StarTJSONIntentService with a REGISTER job and its query. The receiver reads each
 * broadcast's job name. GOTOINITPJSUA starts StarTPJSUAService with PJSUA_INITLIB, and GOTOMAIN
 * opens MainFragmentActivity and finishes. The receiver is registered before the service starts so
 * that no early broadcast is missed; onDestroy unregisters it.
 */
package jp.co.zallalin.StarT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import jp.co.zallalin.StarT.FMain.MainFragmentActivity;
import jp.co.zallalin.StarT.Json.RequestParams;
import jp.co.zallalin.StarT.Json.StarTJSONIntentService;
import jp.co.zallalin.StarT.Json.StarTPJSUAService;
import jp.co.zallalin.StarT.Utilities.ApiFunctionId;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.Utilities.Utils;

/**
 * Loading screen: logs in through StarTJSONIntentService, starts the call library when the log-in
 * is done and opens the main screen on GOTOMAIN, whether the start-up succeeded or not.
 */
public class LoadingActivity extends StarTActivity {

	/**
	 * Job names other than these two are ignored, whichever of the two actions carries them.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String job = intent.getStringExtra("com.zallalin.StarT.Utilities.Job.NAME");
			if ("com.zallalin.StarT.Json.Job.GOTOINITPJSUA".equals(job)) {
				startService(new Intent(LoadingActivity.this, StarTPJSUAService.class)
						.setAction("com.zallalin.StarT.action.PJSUA_INITLIB"));
			} else if ("com.zallalin.StarT.Json.Job.GOTOMAIN".equals(job)) {
				// The services send nothing more once the loading screen is done.
				StarTJSONIntentService.loadingShown = true;
				startActivity(new Intent(LoadingActivity.this, MainFragmentActivity.class));
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		// Both flags are reset on every onCreate, before the service starts.
		StarTJSONIntentService.loadingShown = false;
		Utils.verified = false;
		IntentFilter filter = new IntentFilter("com.zallalin.StarT.Utilities.BROADCAST.JSON");
		filter.addAction("com.zallalin.StarT.Utilities.BROADCAST.PJSUA");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		Intent intent = new Intent(this, StarTJSONIntentService.class);
		intent.setAction("com.zallalin.StarT.Json.Job.REGISTER");
		// The REGISTER query string travels in the URL extra for the service to send.
		intent.putExtra("com.zallalin.StarT.extra.PARAM.URL",
				RequestParams.buildQueryString(this, ApiFunctionId.FUNC_ID_REGISTER, null));
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
}
