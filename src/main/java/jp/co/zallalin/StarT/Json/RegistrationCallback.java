/*
 * Receives registration and call events from PjsuaStarTCallback and acts only on onRegState,
 * posting a success flag to the held Handler. The other callbacks do nothing. The global
 * Utils.verified flag decides which message is posted.
 */
package jp.co.zallalin.StarT.Json;

import android.os.Handler;

import com.zallalin.StarT.Pjsua.PjsuaStarTCallback;

import java.lang.ref.WeakReference;

import jp.co.zallalin.StarT.Utilities.Utils;

/**
 * Holds the handler weakly; once it is collected, get() returns null and the state is dropped.
 */
class RegistrationCallback extends PjsuaStarTCallback
{
	private WeakReference handlerRef; 
	
	public RegistrationCallback(Handler handler)
	{
		setHandler(handler);
	}
	
	/**
	 * Replaces the previous target, so later events go only to the new handler.
	 */
	public void setHandler(Handler handler)
	{
		handlerRef = new WeakReference(handler);
	}

	@Override
	public void onRegState2(int acc_id, int code, String status)
    {

    }

	@Override
	public void onCallState(int callId, int status, String text) 
	{

	}

	@Override
	public void onRegStarted(int accId, int code, String status) 
	{
		
	}        
	
	@Override
    public void onRegState(int accId, int code, String status)
    {
		Handler handler = (Handler) handlerRef.get();

		if (handler == null)
		{
			return;
		}
		// Both branches pass success as code == 200, so any other code, for example 403, sends
		// false.
		if (Utils.verified)
		{
			MessageHelper.postUnused(handler, (code == 200));
		}
		else
		{
			MessageHelper.postGotoMain(handler, (code == 200));
		}
    }
}
