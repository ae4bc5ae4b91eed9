/*
 * Java proxy for a native PjsuaApp struct: each accessor hands the stored native address and this
 * object to a JNI field getter or setter in pjsua_startJNI. Pointer fields travel as raw addresses
 * wrapped in SWIGTYPE_p_ holders, while strings pass directly. The public constructor allocates
 * and owns the struct, and delete() or finalize() frees it once.
 */
package com.zallalin.StarT.Pjsua;

@SuppressWarnings({ "MagicNumber" })
public class PjsuaApp {
	private transient long swigCPtr;
	// True only while this proxy is responsible for freeing the native struct.
	protected transient boolean swigCMemOwn;

	protected PjsuaApp(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	// Lets other proxies pass this struct to native code; a null proxy becomes address 0.
	protected static long getCPtr(PjsuaApp obj) {
		return obj == null ? 0L : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	// Synchronized so that finalize and an explicit call cannot both free the struct. Ownership is
	// cleared before the native delete, and the address is zeroed even for a non-owning proxy, so
	// any later call does nothing.
	public synchronized void delete() {
		if (this.swigCPtr != 0L) {
			if (this.swigCMemOwn) {
				this.swigCMemOwn = false;
				pjsua_startJNI.delete_PjsuaApp(this.swigCPtr);
			}

			this.swigCPtr = 0L;
		}
	}

	public void setLine(String value) {
		pjsua_startJNI.PjsuaApp_line_set(this.swigCPtr, this, value);
	}

	public String getLine() {
		return pjsua_startJNI.PjsuaApp_line_get(this.swigCPtr, this);
	}

	public void setPool(SWIGTYPE_p_pj_pool_t value) {
		pjsua_startJNI.PjsuaApp_pool_set(this.swigCPtr, this,
				SWIGTYPE_p_pj_pool_t.getCPtr(value));
	}

	public SWIGTYPE_p_pj_pool_t getPool() {
		long cPtr = pjsua_startJNI.PjsuaApp_pool_get(this.swigCPtr, this);
		// Address 0 maps to null; otherwise the holder borrows the pool and never frees it.
		return cPtr == 0L ? null : new SWIGTYPE_p_pj_pool_t(cPtr, false);
	}

	public void setCaching_pool(SWIGTYPE_p_pj_caching_pool value) {
		pjsua_startJNI.PjsuaApp_caching_pool_set(this.swigCPtr, this,
				SWIGTYPE_p_pj_caching_pool.getCPtr(value));
	}

	public SWIGTYPE_p_pj_caching_pool getCaching_pool() {
		// Unlike the other pointer getters, this never returns null and wraps even address 0; the
		// holder's constructor ignores the true flag.
		return new SWIGTYPE_p_pj_caching_pool(
				pjsua_startJNI.PjsuaApp_caching_pool_get(this.swigCPtr, this),
				true);
	}

	public void setInput_sem(SWIGTYPE_p_pj_sem_t value) {
		pjsua_startJNI.PjsuaApp_input_sem_set(this.swigCPtr, this,
				SWIGTYPE_p_pj_sem_t.getCPtr(value));
	}

	public SWIGTYPE_p_pj_sem_t getInput_sem() {
		long cPtr = pjsua_startJNI.PjsuaApp_input_sem_get(this.swigCPtr, this);
		return cPtr == 0L ? null : new SWIGTYPE_p_pj_sem_t(cPtr, false);
	}

	public void setOutput_sem(SWIGTYPE_p_pj_sem_t value) {
		pjsua_startJNI.PjsuaApp_output_sem_set(this.swigCPtr, this,
				SWIGTYPE_p_pj_sem_t.getCPtr(value));
	}

	public SWIGTYPE_p_pj_sem_t getOutput_sem() {
		long cPtr = pjsua_startJNI.PjsuaApp_output_sem_get(this.swigCPtr, this);
		return cPtr == 0L ? null : new SWIGTYPE_p_pj_sem_t(cPtr, false);
	}

	public void setOut_print_sem(SWIGTYPE_p_pj_sem_t value) {
		pjsua_startJNI.PjsuaApp_out_print_sem_set(this.swigCPtr, this,
				SWIGTYPE_p_pj_sem_t.getCPtr(value));
	}

	public SWIGTYPE_p_pj_sem_t getOut_print_sem() {
		long cPtr = pjsua_startJNI.PjsuaApp_out_print_sem_get(this.swigCPtr,
				this);
		return cPtr == 0L ? null : new SWIGTYPE_p_pj_sem_t(cPtr, false);
	}

	public void setOut_buf(String value) {
		pjsua_startJNI.PjsuaApp_out_buf_set(this.swigCPtr, this, value);
	}

	public String getOut_buf() {
		return pjsua_startJNI.PjsuaApp_out_buf_get(this.swigCPtr, this);
	}

	public PjsuaApp() {
		// Allocates a fresh native struct and marks this proxy as its owner.
		this(pjsua_startJNI.new_PjsuaApp(), true);
	}
}
