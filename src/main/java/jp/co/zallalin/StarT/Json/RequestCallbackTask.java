/*
 * Carries one finished request's outcome. When posted to a handler, run calls listener.onResult
 * with the job name, the success flag and the response.
 */
package jp.co.zallalin.StarT.Json;

/**
 * Delivers a result on the handler's thread; listener is non-null because RequestTask checks it.
 */
class RequestCallbackTask implements Runnable
{
	private final boolean success;
	private final ServerResponse response;
	private final String name;
	private final ResponseListener listener;
	final RequestTask task;	
	
	RequestCallbackTask(RequestTask task, ResponseListener listener, String name, boolean success, ServerResponse data)
	{
		this.task = task;
		this.listener = listener;
		this.name = name;
		this.success = success;
		this.response = data;
	}

	public void run()
	{
		listener.onResult(name, success, response);
	}
}
