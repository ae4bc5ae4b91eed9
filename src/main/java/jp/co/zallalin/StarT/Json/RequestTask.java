/*
 * Runnable started by HttpPoster.postAsync on a background thread. It performs the blocking post,
 * then posts a RequestCallbackTask to the handler so the listener runs on the handler's thread.
 * Success means a non-null response.
 */
package jp.co.zallalin.StarT.Json;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedHashMap;

class RequestTask implements Runnable
{
	private final Context context;
	private final String name;
	private final String url;
	private final LinkedHashMap params;
	private final ResponseListener listener;
	private final Handler handler;
	final HttpPoster client;
	
	RequestTask(HttpPoster client, Context context, String name, String url, LinkedHashMap params, ResponseListener listener, Handler handler)
	{
		this.client = client;
		this.context = context;
		this.name = name;
		this.url = url;
		this.params = params;
		this.listener = listener;
		this.handler = handler;
	}
	
	public void run()
	{
		ServerResponse data = null;
		
		try
		{
			data = client.post(context, name, url, params);
		}
		catch (Exception ex)
		{
			
		}
		
		boolean success = (data != null);

		// cancelled is checked only after post finishes. A cancelled request still completes, but
		// no callback is posted.
		if (!client.cancelled && listener != null)
		{
			handler.post(new RequestCallbackTask(this, listener, name, success, data));
		}
	}
}
