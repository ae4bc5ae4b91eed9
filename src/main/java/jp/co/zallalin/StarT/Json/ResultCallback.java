/*
 * Receives one fetch outcome on the thread whose Handler fetchAsync captured.
 */
package jp.co.zallalin.StarT.Json;

public interface ResultCallback
{
	void onResult(String key, boolean success, ServerResponse response);
}
