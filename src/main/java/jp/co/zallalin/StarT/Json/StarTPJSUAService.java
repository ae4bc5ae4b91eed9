/*
 * Runs call-library commands one intent at a time on the IntentService worker thread, choosing
 * each command by the intent action. It starts the library and installs a callback that routes
 * through a ServiceHandler. It stores SIP credentials, places and hangs up calls and toggles mute
 * through Utils. It also sends local broadcasts about online state and the move to the main
 * screen. The credential and callback fields are static, so they are shared by all instances and
 * persist between intents.
 */
package jp.co.zallalin.StarT.Json;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zallalin.StarT.Pjsua.PjsuaStarTCallback;
import com.zallalin.StarT.Pjsua.pjsua_start;

import jp.co.zallalin.StarT.FCall.DialingActivity;
import jp.co.zallalin.StarT.LoadingActivity;
import jp.co.zallalin.StarT.Utilities.Utils;

public class StarTPJSUAService extends IntentService
{
	@SuppressWarnings("unused")
	private static RegistrationCallback callbackHolder;
	@SuppressWarnings("unused")
	public static String domain = "";
	@SuppressWarnings("unused")
	private static String username = "";
	@SuppressWarnings("unused")
	private static String password = "";
	@SuppressWarnings("unused")
	private static boolean registered = false;
	@SuppressWarnings("unused")
	private static boolean inCall = false;
	/**
	 * Each service instance builds its own router, which is handed to every RegistrationCallback
	 * that installCallback creates.
	 */
	private ServiceHandler callbackRouter = new ServiceHandler(this);

	public StarTPJSUAService()
	{
		super("StarTPJSUAService");
	}

	/**
	 * Replaces a null callback with a new RegistrationCallback, installs it, sets Utils.blocked,
	 * and always returns 0.
	 */
	private int installCallback(PjsuaStarTCallback callback)
	{
		if (callback == null)
		{
			callback = new RegistrationCallback(callbackRouter);
		}
		pjsua_start.setCallbackObject(callback);
		Utils.blocked = true;
		return 0;
	}

	private void initLib()
	{
		boolean sipStarted = false;
		// The library is started only when not yet initialized; otherwise sipStarted stays false
		// and no credentials are saved, though the callback is still installed again.
		if (!Utils.libInitialized)
		{
			sipStarted = Utils.initSip();
		}
		installCallback(callbackHolder);
		if (sipStarted)
		{
			// These credentials are fixed values, not taken from the intent.
			saveCredentials("203.0.113.10", "100002", "SIP_PASSWORD_PLACEHOLDER");
		}
	}

	/**
	 * Any nonzero value means muted, and the toggle runs only when the request differs from
	 * Utils.muted: muted 1 with Utils.muted false toggles once, while 0 with false does nothing.
	 */
	private void setMute(int muted)
	{
		if ((muted != 0) != Utils.muted)
		{
			Utils.toggleMute();
		}
	}

	/**
	 * On success it first places a call to a fixed number and domain, then, unless Utils.verified
	 * is set, tells LoadingActivity the status.
	 */
	void notifyMain(Context context, boolean status)
	{
		if (status)
		{
			pjsua_start.nss_makeCallToDestination("100001", "203.0.113.10");
		}
		if (!Utils.verified)
		{
			Intent gotoMainIntent = new Intent(this, LoadingActivity.class);
			gotoMainIntent.setAction("com.zallalin.StarT.Utilities.BROADCAST.PJSUA");
			gotoMainIntent
			.putExtra("com.zallalin.StarT.Utilities.Job.NAME", "com.zallalin.StarT.Json.Job.GOTOMAIN")
			.putExtra("com.zallalin.StarT.Utilities.Job.DATA", status)
			;
			LocalBroadcastManager.getInstance(this).sendBroadcast(gotoMainIntent);
		}
	}

	@SuppressWarnings("unused")
	private void reregisterAccount(String newDomain, String newUsername, String newPassword)
	{
	}


	private void makeCall(String destNumber, String domain)
	{
		Utils.makeCall(destNumber, domain);
	}

	/**
	 * Writes the static fields that the REREGISTER action later reads.
	 */
	private void saveCredentials(String domain, String username, String password)
	{
		StarTPJSUAService.domain = domain;
		StarTPJSUAService.username = username;
		StarTPJSUAService.password = password;
	}

	private void hangup()
	{
		Utils.hangupCall();
	}

	/**
	 * Tells DialingActivity the online status through the DATA extra, under the PJSUA broadcast
	 * action.
	 */
	final void broadcastUpdateOnline(Context context, boolean status)
	{
		Intent updateOnlineIntent = new Intent(this, DialingActivity.class);
		updateOnlineIntent.setAction("com.zallalin.StarT.Utilities.BROADCAST.PJSUA");
		updateOnlineIntent
		.putExtra("com.zallalin.StarT.Utilities.Job.NAME", "com.zallalin.StarT.Json.Job.UPDATEONLINE")
		.putExtra("com.zallalin.StarT.Utilities.Job.DATA", status)
		;
		LocalBroadcastManager.getInstance(this).sendBroadcast(updateOnlineIntent);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			// Each action maps to one command, and unknown actions are ignored.
			if ("com.zallalin.StarT.action.PJSUA_INITLIB".equals(action))
			{
				initLib();
			}
			else if ("com.zallalin.StarT.action.PJSUA_REGISTER".equals(action))
			{
				// getStringExtra returns null for a missing extra, so absent values are stored as
				// null credentials.
				String newDomain = intent.getStringExtra("com.zallalin.StarT.extra.PARAM.DOMAIN");
				String newUsername = intent.getStringExtra("com.zallalin.StarT.extra.PARAM.USERNAME");
				String newPassword = intent.getStringExtra("com.zallalin.StarT.extra.PARAM.PASSWORD");
				saveCredentials(newDomain, newUsername, newPassword);
			}
			else if ("com.zallalin.StarT.action.PJSUA_REREGISTER".equals(action))
			{
				// Uses the static credentials saved by an earlier REGISTER or INITLIB intent.
				reregisterAccount(domain, username, password);
			}
			else if ("com.zallalin.StarT.action.PJSUA_CALL".equals(action))
			{
				String destNumber = intent.getStringExtra("com.zallalin.StarT.extra.PARAM.DESTNUMBER");
				// This local shadows the static domain field, so the call uses the intent's
				// domain.
				String domain = intent.getStringExtra("com.zallalin.StarT.extra.PARAM.DOMAIN");
				makeCall(destNumber, domain);
			}
			else if ("com.zallalin.StarT.action.PJSUA_HANGUP".equals(action))
			{
				hangup();
			}
			else if ("com.zallalin.StarT.action.PJSUA_MUTE".equals(action))
			{
				// Defaults to 0, meaning unmuted, when the extra is absent.
				int muted = intent.getIntExtra("com.zallalin.StarT.extra.PARAM.MUTE", 0);
				setMute(muted);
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
