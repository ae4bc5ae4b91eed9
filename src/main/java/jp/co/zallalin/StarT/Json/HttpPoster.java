/*
 * Sends form-encoded POST requests and wraps an HTTP 200 body in a ServerResponse. postAsync runs
 * the same post on a new thread through RequestTask, which reports back through a Handler.
 * encodeParams joins map entries into key=value pairs separated by '&'. post returns null when
 * Utils reports no network, when the status is not 200, or when any step throws.
 */
package jp.co.zallalin.StarT.Json;

import android.content.Context;
import android.os.Handler;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.zallalin.StarT.Utilities.Utils;

public class HttpPoster {

	private final int readTimeout = 10000; // milliseconds
	private final int connectTimeout = 10000; // milliseconds
	private final String charset = "utf-8";
	
	/**
	 * RequestTask reads this after post returns and skips the listener callback when it is true.
	 */
	boolean cancelled = false; 
	
    /**
     * Keys and values are cast to String, so any other type throws; the catch prints the error and
     * returns what was built so far. Example: {a=1, b=x y} gives "a=1&b=x y", or "a=1&b=x+y" with
     * encode true.
     */
    public static StringBuffer encodeParams(LinkedHashMap params, String charSet, boolean encode)
    {
    	StringBuffer buffer = new StringBuffer();
    	
    	try
    	{
    		Iterator iter = params.entrySet().iterator(); 
    		while (iter.hasNext()) 
    		{
    			Map.Entry entry = (Map.Entry) iter.next();
    			Object key = entry.getKey();
    			Object val = entry.getValue();
    			
    			buffer.append((String)key).append("=").append(encode ? java.net.URLEncoder.encode((String)val, charSet) : (String)val).append("&");
    		}
    		
    		// Removes the trailing '&'. On an empty map this throws, and the catch returns an
    		// empty buffer.
    		buffer.deleteCharAt(buffer.length() - 1);
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	
        return buffer;
    }	
	
	public ServerResponse post(Context context, String name, String url, LinkedHashMap params)
	{
		ServerResponse data = null;

		if (Utils.isNetworkConnected(context))
		{
			// Values go out unencoded because encode is false.
			StringBuffer query = encodeParams(params, charset, false);
			
			// getBytes uses the platform default charset, and Content-Length below is this byte
			// count, not the character count.
			byte[] postData = query.toString().getBytes();
			
			HttpURLConnection conn = null;
			
			try 
			{
				URL apiUrl = new URL(url);
				conn = (HttpURLConnection) apiUrl.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", String.valueOf(postData.length));
				
				conn.setReadTimeout(readTimeout);
				conn.setConnectTimeout(connectTimeout);
		        
				DataOutputStream output = new DataOutputStream(conn.getOutputStream());
		        output.write(postData);
			} 
			catch (Exception e) 
			{
				// After a failure conn is null, so the next block ends in its catch and data stays
				// null.
				if (conn != null)
				{
					conn.disconnect();
					conn = null;
				}
			} 
			
			try 
			{
				int statusCode = conn.getResponseCode();
				if (statusCode == HttpURLConnection.HTTP_OK)
				{
					InputStream input = conn.getInputStream();
					String jsonText = Utils.readStream(input);
	
					data = new ServerResponse(name, name, jsonText);
				}
				else
				{
					String errMessage = conn.getResponseMessage();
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
		}
		
		return data;
	}
	
    public void postAsync(final Context context, final String name, final String url, final LinkedHashMap params, final ResponseListener listener)
    {
    	// The Handler binds to the calling thread's Looper, so the caller needs one, and results
    	// are posted back to that thread.
    	final Handler handler = new Handler();
    	
    	new Thread(new RequestTask(this, context, name, url, params, listener, handler)).start();
    }	
}
