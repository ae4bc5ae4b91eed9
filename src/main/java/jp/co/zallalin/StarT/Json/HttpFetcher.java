/*
 * Performs HTTP GETs with ten-second connect and read timeouts and turns a 200 body into a
 * ServerResponse. fetchAsync runs the same request on a new thread through FetchTask and delivers
 * the result through a Handler tied to the caller's thread.
 */
package jp.co.zallalin.StarT.Json;

import android.content.Context;
import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.zallalin.StarT.Utilities.Utils;

public class HttpFetcher
{
	boolean stopped = false;
	private int readTimeout = 10000;
	private int connectTimeout = 10000;

	public HttpFetcher()
	{
	}


	public ServerResponse fetch(Context ctx, String key, String url)
	{
		// With no network it returns null at once, which FetchTask reports as a failure.
		if (!Utils.isNetworkConnected(ctx)) return null;
		ServerResponse result = null;
		URL urlObject = null;
		HttpURLConnection conn = null;
		try
		{
			urlObject = new URL(url);
			conn = (HttpURLConnection)urlObject.openConnection();
			conn.setReadTimeout(readTimeout);
			conn.setConnectTimeout(connectTimeout);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				String responseContent = Utils.readStream(conn.getInputStream());
				// The key doubles as the source; a body that is not a JSON object throws here and
				// the catch below leaves result null.
				result = new ServerResponse(key, key, responseContent);
			}
			else
			{
				conn.getResponseMessage();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return result;
	}

	public void fetchAsync(Context context, String key, String url, final ResultCallback callback)
	{
		// new Handler() binds to the calling thread's Looper, so fetchAsync must be called from a
		// thread that has one, such as the main thread.
		final Handler handler = new Handler();
		new Thread(new FetchTask(this, context, key, url, callback, handler)).start();
	}
}
