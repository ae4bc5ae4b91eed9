/*
 * Runs one blocking fetch on a worker thread and, unless the fetcher was stopped, posts the
 * outcome to the given Handler as a CallbackTask.
 */
package jp.co.zallalin.StarT.Json;

import android.content.Context;
import android.os.Handler;

class FetchTask implements Runnable
{
	private final String key;
	private final String url;
	private final Context context;
	private final ResultCallback callback;
	private final Handler handler;
	final HttpFetcher fetcher;

	FetchTask(HttpFetcher fetcher, Context context, String key, String url, ResultCallback callback, Handler handler)
	{
		this.fetcher = fetcher;
		this.context = context;
		this.key = key;
		this.url = url;
		this.callback = callback;
		this.handler = handler;
	}

	@Override
	public void run()
	{
		// Any exception from fetch leaves result null, so it is reported as a failure instead of
		// ending the thread.
		ServerResponse result = null;
		try
		{
			result = fetcher.fetch(context, key, url);
		}
		catch (Exception e)
		{
		}
		// Success means only that a response object was built; its signature check is not
		// consulted here.
		boolean success = result != null;
		// With a null callback the result is simply dropped.
		if (!fetcher.stopped && callback != null)
		{
			handler.post(new CallbackTask(this, callback, key, success, result));
		}
	}
}
