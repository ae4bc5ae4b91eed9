/*
 * Carries one fetch outcome to the thread whose Handler received it, and there hands the key,
 * success flag and response to the callback.
 */
package jp.co.zallalin.StarT.Json;

class CallbackTask implements Runnable
{
	final FetchTask task;
	private final ResultCallback callback;
	private final String key;
	private final ServerResponse response;
	private final boolean success;

	CallbackTask(FetchTask task, ResultCallback callback, String key, boolean success, ServerResponse response)
	{
		this.task = task;
		this.callback = callback;
		this.key = key;
		this.success = success;
		this.response = response;
	}

	@Override
	public void run()
	{
		callback.onResult(key, success, response);
	}
}
