/*
 * Opaque holder for a pjsua_transport_config pointer; the constructor flag is unused, nothing is
 * freed, and null maps to 0.
 */
package com.zallalin.StarT.Pjsua;

public class SWIGTYPE_p_pjsua_transport_config {
	private long swigCPtr;

	protected SWIGTYPE_p_pjsua_transport_config(long cPtr, boolean futureUse) {
		this.swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_pjsua_transport_config() {
		this.swigCPtr = 0L;
	}

	protected static long getCPtr(SWIGTYPE_p_pjsua_transport_config obj) {
		return obj == null ? 0L : obj.swigCPtr;
	}
}
