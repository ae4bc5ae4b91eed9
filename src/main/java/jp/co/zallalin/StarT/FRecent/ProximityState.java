/*
 * Whether the proximity sensor sees an object near or far.
 */
package jp.co.zallalin.StarT.FRecent;

public enum ProximityState {
	NEAR, FAR
}
