/*
 * Opaque holder for a native pj_bool_t pointer address; it never frees memory, and getCPtr maps
 * null to 0.
 */
package com.zallalin.StarT.Pjsua;

public class SWIGTYPE_p_pj_bool_t {
	private long swigCPtr;

	protected SWIGTYPE_p_pj_bool_t(long cPtr, boolean futureUse) {
		this.swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_pj_bool_t() {
		this.swigCPtr = 0L;
	}

	protected static long getCPtr(SWIGTYPE_p_pj_bool_t obj) {
		return obj == null ? 0L : obj.swigCPtr;
	}
}
