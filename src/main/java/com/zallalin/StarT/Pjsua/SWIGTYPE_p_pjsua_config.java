/*
 * Opaque holder for a pjsua_config pointer address; the constructor flag is unused, and getCPtr
 * turns null into 0.
 */
package com.zallalin.StarT.Pjsua;

public class SWIGTYPE_p_pjsua_config {
	private long swigCPtr;

	protected SWIGTYPE_p_pjsua_config(long cPtr, boolean futureUse) {
		this.swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_pjsua_config() {
		this.swigCPtr = 0L;
	}

	protected static long getCPtr(SWIGTYPE_p_pjsua_config obj) {
		return obj == null ? 0L : obj.swigCPtr;
	}
}
