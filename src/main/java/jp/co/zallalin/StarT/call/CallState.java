/*
 * Lists a call's line states. DISCONNECTED is first and CONFIRMED last, so ordinals follow that
 * order.
 */
package jp.co.zallalin.StarT.call;

/**
 * Line state of the current call, after the PJSIP invite states.
 */
public enum CallState {
	DISCONNECTED, CALLING, EARLY, CONNECTING, CONFIRMED
}
