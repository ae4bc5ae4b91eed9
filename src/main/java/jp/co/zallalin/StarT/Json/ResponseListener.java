/*
 * Receives the outcome of a request identified by name, with its response data.
 */
package jp.co.zallalin.StarT.Json;

public interface ResponseListener
{
	abstract public void onResult(String name, boolean available, ServerResponse data);
}
