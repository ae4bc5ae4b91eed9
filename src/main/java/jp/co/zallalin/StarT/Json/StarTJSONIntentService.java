/*
 * Runs server API requests one intent at a time on the IntentService worker thread. Each intent's
 * action names a job and its URL extra holds the request. fetchJson gets the body, and
 * onHandleIntent routes it to a handler that parses it through Utils.parseResponse, where a result
 * above zero counts as success. Results reach screens only through local broadcasts. Register,
 * init-check and APN token update form a chain: a good register queues an init-check, a good
 * init-check queues the token update, and a good update marks the user logged in and asks the
 * loading screen to start the call library.
 */
package jp.co.zallalin.StarT.Json;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.zallalin.StarT.FAccount.AccountFragmentActivity;
import jp.co.zallalin.StarT.FAccount.BanditActivityDigit;
import jp.co.zallalin.StarT.FAccount.BillingActivity;
import jp.co.zallalin.StarT.FMisc.QueryRateActivity;
import jp.co.zallalin.StarT.LoadingActivity;
import jp.co.zallalin.StarT.Utilities.ApiFunctionId;
import jp.co.zallalin.StarT.Utilities.Utils;

public class StarTJSONIntentService extends IntentService
{
	/**
	 * Static kill switch: when true, the start helpers queue nothing and onHandleIntent drops
	 * every intent without fetching.
	 */
	private static boolean disabled = false;
	/**
	 * Set in onCreate to the application context and shared by all instances; handlers pass it to
	 * Utils, and broadcasts use it to build their intents.
	 */
	private static Context appContext = null;
	/**
	 * While true, the failure paths skip the GOTOMAIN broadcast and broadcastGotoInitPjsua sends
	 * nothing.
	 */
	public static boolean loadingShown = false;
	/**
	 * This flag is static and is set before the intent is queued, so at most one init-check waits
	 * at a time. handleInitCheck clears it, so a later log-in sends its own.
	 */
	private static boolean initCheckSent= false;
	/**
	 * Decides what a good query does: broadcast QUERY to the account screen when true, or save the
	 * account when false.
	 */
	private static boolean queryAfterLogin = true;
	public static String jsonGetAction  = "JSON_GET";

	public boolean pending = false;
	private Context serviceContext = null;
	/**
	 * Connect and read timeouts in milliseconds, thirty seconds each, applied by fetchUrl.
	 */
	private int readTimeout = 30000;
	private int connectTimeout = 30000;

	public StarTJSONIntentService()
	{
		super("StarTJSONService");
	}
	public StarTJSONIntentService(String name)
	{
		super(name);
	}

	/**
	 * Every broadcast here shares one action string, so receivers tell jobs apart by the NAME
	 * extra.
	 */
	private void broadcastQueryRate()
	{
		Intent queryRateIntent = new Intent(appContext, QueryRateActivity.class);
		queryRateIntent.setAction("com.zallalin.StarT.Utilities.BROADCAST.JSON");
		queryRateIntent
		.putExtra("com.zallalin.StarT.Utilities.Job.NAME", "com.zallalin.StarT.Json.Job.QUERYRATE");
		LocalBroadcastManager.getInstance(this).sendBroadcast(queryRateIntent);
	}

	/**
	 * Builds the init-check URL with no extra parameters on the caller's thread and passes it as
	 * the URL extra; param is not read.
	 */
	public static void startInitCheck(Context context, String param)
	{
		if (!disabled && !initCheckSent)
		{
			initCheckSent = true;
			String initCheckUrl = RequestParams.buildQueryString(context
			, ApiFunctionId.FUNC_ID_INITCHECK, null);
			Intent serviceIntent = new Intent(context, StarTJSONIntentService.class);
			serviceIntent.setAction("com.zallalin.StarT.Json.Job.INITCHECK");
			serviceIntent.putExtra("com.zallalin.StarT.extra.PARAM.URL", initCheckUrl);
			context.startService(serviceIntent);
		}
	}

	/**
	 * Sends nothing once Utils.verified is set; otherwise it tells LoadingActivity through the
	 * DATA extra whether the step succeeded.
	 */
	private void broadcastGotoMain(boolean connectionOk)
	{
		if (!Utils.verified)
		{
			Intent gotoMainIntent = new Intent(appContext, LoadingActivity.class);
			gotoMainIntent.setAction("com.zallalin.StarT.Utilities.BROADCAST.JSON");
			gotoMainIntent
			.putExtra("com.zallalin.StarT.Utilities.Job.NAME", "com.zallalin.StarT.Json.Job.GOTOMAIN")
			.putExtra("com.zallalin.StarT.Utilities.Job.DATA", connectionOk);
			LocalBroadcastManager.getInstance(this).sendBroadcast(gotoMainIntent);
		}
	}

	private void broadcastQuery()
	{
		Intent queryIntent = new Intent(appContext, AccountFragmentActivity.AccountFragment.class);
		queryIntent.setAction("com.zallalin.StarT.Utilities.BROADCAST.JSON");
		queryIntent
		.putExtra("com.zallalin.StarT.Utilities.Job.NAME", "com.zallalin.StarT.Json.Job.QUERY");
		LocalBroadcastManager.getInstance(this).sendBroadcast(queryIntent);
	}

	/**
	 * Unlike startInitCheck, it keeps no pending flag, so each call queues another request.
	 */
	public static void startUpdateApnToken(Context context, String param)
	{
		if (!disabled) {
			String updateApnTokenUrl = RequestParams.buildQueryString(context
			, ApiFunctionId.FUNC_ID_UPDATEAPNTOKEN, null);
			Intent serviceIntent = new Intent(context, StarTJSONIntentService.class);
			serviceIntent.setAction("com.zallalin.StarT.Json.Job.UPDATEAPNTOKEN");
			serviceIntent.putExtra("com.zallalin.StarT.extra.PARAM.URL", updateApnTokenUrl);
			context.startService(serviceIntent);
		}
	}

	private void handleDeliveryIab(String action, String source)
	{
		// The outcome is broadcast to BillingActivity in both cases, true only when parseResponse
		// returns above zero.
		boolean result = Utils.parseResponse(
				appContext
				, ApiFunctionId.FUNC_ID_DELIVERYIABPURCHASE
				, source
		) > 0;
		broadcastSubmitPurchase(result);
	}

	private void broadcastSubmitPurchase(boolean result)
	{
		Intent gotoMainIntent = new Intent(appContext, BillingActivity.class);
		gotoMainIntent.setAction("com.zallalin.StarT.Utilities.BROADCAST.JSON");
		gotoMainIntent
		.putExtra("com.zallalin.StarT.Utilities.Job.NAME", "com.zallalin.StarT.Json.Job.SUBMITPURCHASE")
		.putExtra("com.zallalin.StarT.Utilities.Job.DATA",  result);
		LocalBroadcastManager.getInstance(this).sendBroadcast(gotoMainIntent);
	}

	private void broadcastGotoQueryLottery()
	{
		Intent gotoQueryLotteryIntent = new Intent(appContext, BanditActivityDigit.class);
		gotoQueryLotteryIntent.setAction("com.zallalin.StarT.Utilities.BROADCAST.JSON");
		gotoQueryLotteryIntent
		.putExtra("com.zallalin.StarT.Utilities.Job.NAME", "com.zallalin.StarT.Json.Job.GOTOQUERYLOTTERY")
		;
		LocalBroadcastManager.getInstance(this).sendBroadcast(gotoQueryLotteryIntent);
	}

	/**
	 * First link of the chain: a good registration saves the account and queues an init-check; a
	 * failed one sends GOTOMAIN with false unless loading is shown.
	 */
	private void handleRegister(String action, String source)
	{
		boolean setupOk = Utils.parseResponse(appContext, ApiFunctionId.FUNC_ID_REGISTER, source) > 0;
		if (setupOk)
		{
			Utils.saveAccount(appContext);
			// Guards the chained start against a null application context.
			if (appContext != null)
			{
				startInitCheck(appContext, "");
			}
		}
		else
		{
			if (!loadingShown)
			{
				broadcastGotoMain(setupOk);
			}
		}
	}

	private void broadcastGotoLottery()
	{
		Intent gotoLotteryIntent = new Intent(appContext, BanditActivityDigit.class);
		gotoLotteryIntent.setAction("com.zallalin.StarT.Utilities.BROADCAST.JSON");
		gotoLotteryIntent
		.putExtra("com.zallalin.StarT.Utilities.Job.NAME", "com.zallalin.StarT.Json.Job.GOTOLOTTERY")
		;
		LocalBroadcastManager.getInstance(this).sendBroadcast(gotoLotteryIntent);
	}

	private void handleInitCheck(String action, String source)
	{
		// Cleared before parsing, so even a failed or throwing parse leaves the next init-check
		// free to be queued.
		initCheckSent = false;
		boolean initCheckOk = Utils.parseResponse(appContext
		, ApiFunctionId.FUNC_ID_INITCHECK, source) > 0;
		if (initCheckOk)
		{
			if (appContext != null)
			{
				// Only a good init-check queues the APN token update.
				startUpdateApnToken(appContext, "");
			}
		}
		else
		{
			if (!loadingShown)
			{
				broadcastGotoMain(initCheckOk);
			}
		}
	}

	private void broadcastGotoInitPjsua()
	{
		// While loadingShown is true, this sends nothing.
		if (!loadingShown)
		{
			Intent initPjsuaIntent = new Intent(appContext, LoadingActivity.class);
			initPjsuaIntent.setAction("com.zallalin.StarT.Utilities.BROADCAST.JSON");
			initPjsuaIntent
			.putExtra("com.zallalin.StarT.Utilities.Job.NAME", "com.zallalin.StarT.Json.Job.GOTOINITPJSUA");
			LocalBroadcastManager.getInstance(this).sendBroadcast(initPjsuaIntent);
		}
	}

	/**
	 * Last step: on success, mark the user logged in and ask LoadingActivity to start the call
	 * library. On failure, GOTOMAIN with false is broadcast unless loading is already shown.
	 */
	private void handleUpdateApnToken(String action, String source)
	{
		boolean updateApnTokenOk = Utils.parseResponse(appContext
		, ApiFunctionId.FUNC_ID_UPDATEAPNTOKEN, source) > 0;
		if (updateApnTokenOk)
		{
			Utils.loggedIn = true;
			broadcastGotoInitPjsua();
		}
		else
		{
			if (!loadingShown)
			{
				broadcastGotoMain(updateApnTokenOk);
			}
		}
	}

	private void handleQueryLottery(String action, String source)
	{
		boolean result = Utils.parseResponse(
				appContext
				, ApiFunctionId.FUNC_ID_QUERYLOTTERY
				, source
		) > 0;
		// A failed parse sends no broadcast at all.
		if (result)
		{
			broadcastGotoQueryLottery();
		}
	}

	private void handleLottery(String action, String source)
	{
		boolean result = Utils.parseResponse(
				appContext
				, ApiFunctionId.FUNC_ID_LOTTERY
				, source
		) > 0;
		if (result)
		{
			broadcastGotoLottery();
		}
	}

	/**
	 * The parse result is ignored; any effect comes from parseResponse itself.
	 */
	private void handleRequestActivationCode(String action, String source)
	{
		Utils.parseResponse(
			appContext
			, ApiFunctionId.FUNC_ID_REQUESTACTIVATIONCODE
			, source
		);
	}

	private void handleModifyPhoneNo(String action, String source)
	{
		Utils.parseResponse(
			appContext
			, ApiFunctionId.FUNC_ID_MODIFYPHONENO
			, source
		);
	}

	private void handleQuery(String action, String source)
	{
		boolean queryOk = Utils.parseResponse(appContext
		, ApiFunctionId.FUNC_ID_QUERY, source) > 0;
		if (queryOk)
		{
			// After a good query, queryAfterLogin chooses between notifying the account screen and
			// saving the account.
			if (queryAfterLogin)
			{
				broadcastQuery();
			}
			else
			{
				Utils.saveAccount(appContext);
			}
		}
	}

	private void handleQueryRate(String action, String source)
	{
		boolean result = Utils.parseResponse(
				appContext
				, ApiFunctionId.FUNC_ID_QUERYRATE
				, source
		) > 0;
		if (result)
		{
			broadcastQueryRate();
		}
	}

	// Returns the response body, or the exception text when the request fails
	private String fetchUrl(String startUrl, String stopUrl) throws java.io.IOException
	{
		// Stays empty for a non-200 status, so callers then receive an empty string.
		String source = "";
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try
		{
			url = new URL(startUrl);
			conn = (HttpURLConnection)url.openConnection();
			// The cast above already throws for a connection that is not HTTP, and the catch below
			// turns that into text.
			if (conn instanceof HttpURLConnection)
			{
				conn.setReadTimeout(readTimeout);
				conn.setConnectTimeout(connectTimeout);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					is = new BufferedInputStream(conn.getInputStream());
					source = Utils.readStream(is);
				}
				else
				{
					// The status message is read but not kept, so source stays empty.
					conn.getResponseMessage();
				}
			}
		}
		catch (IOException ex)
		{
			// Handlers then receive the exception text in place of a body.
			source = ex.toString();
		}
		catch (Exception ex)
		{
			source = ex.toString();
		}
		finally
		{
			// The connection is disconnected before the stream is closed; if close throws, the
			// IOException leaves fetchUrl and fetchJson catches it, returning an empty string.
			if (conn != null)
			{
				conn.disconnect();
			}
			if (is != null)
			{
				is.close();
			}
		}
		return source;
	}

	/**
	 * Returns an empty string when offline or when fetchUrl throws; action is not read.
	 */
	public String fetchJson(String action, String startUrl)
	{
		String source = "";
		String stopUrl = "";
		try
		{
			if (Utils.isNetworkConnected(this))
			{
				source = fetchUrl(startUrl, stopUrl);
			}
		}
		catch (Exception ex)
		{
		}
		return source;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Stores the application context in the static field before any intent is handled, because
		// handlers and broadcasts build on it.
		appContext = getApplicationContext();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (!disabled)
		{
			if (intent != null)
			{
				String action = intent.getAction();
				String startUrl = "";
				if (intent.hasExtra("com.zallalin.StarT.extra.PARAM.URL"))
				{
					startUrl = intent.getStringExtra("com.zallalin.StarT.extra.PARAM.URL");
				}
				// The request is made for every intent, even one whose action matches no branch
				// below.
				String source = fetchJson(action, startUrl);
				if ("com.zallalin.StarT.Json.Job.REGISTER".equals(action))
				{
					handleRegister(action, source);
				}
				else if ("com.zallalin.StarT.Json.Job.INITCHECK".equals(action))
				{
					handleInitCheck(action, source);
				}
				else if ("com.zallalin.StarT.Json.Job.UPDATEAPNTOKEN".equals(action))
				{
					handleUpdateApnToken(action, source);
				}
				else if ("com.zallalin.StarT.Json.Job.QUERYLOTTERY".equals(action))
				{
					handleQueryLottery(action, source);
				}
				else if ("com.zallalin.StarT.Json.Job.LOTTERY".equals(action))
				{
					handleLottery(action, source);
				}
				else if ("com.zallalin.StarT.Json.Job.REQUESTACTIVATIONCODE".equals(action))
				{
					handleRequestActivationCode(action, source);
				}
				else if ("com.zallalin.StarT.Json.Job.QUERY".equals(action))
				{
					handleQuery(action, source);
				}
				else if ("com.zallalin.StarT.Json.Job.QUERYRATE".equals(action))
				{
					handleQueryRate(action, source);
				}
				else if ("com.zallalin.StarT.Json.Job.DELIVERYIABPURCHASE".equals(action))
				{
					handleDeliveryIab(action, source);
				}
				else if ("com.zallalin.StarT.Json.Job.REQUESTACTIVATIONCODE".equals(action))
				{
					handleRequestActivationCode(action, source);
				}
				else if ("com.zallalin.StarT.Json.Job.MODIFYPHONENO".equals(action))
				{
					handleModifyPhoneNo(action, source);
				}
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	@Override
	public void setIntentRedelivery(boolean enabled)
	{
		super.setIntentRedelivery(enabled);
	}
}
