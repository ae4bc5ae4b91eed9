/*
 * Java proxy for a native callback object built with SWIG directors: the constructor allocates the
 * native object and connects it to this Java instance, so subclasses can override the on* methods
 * for call state, log and registration events. Each on* method calls the plain native entry when
 * the runtime class is exactly PjsuaStarTCallback, and the SwigExplicit entry for subclasses, so a
 * subclass calling super reaches the native base behaviour. The ownership flag decides whether
 * delete() frees the native object.
 */
package com.zallalin.StarT.Pjsua;

@SuppressWarnings({ "MagicNumber" })
public class PjsuaStarTCallback {
	protected transient boolean swigCMemOwn;
	private transient long swigCPtr;

	protected PjsuaStarTCallback(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	protected static long getCPtr(PjsuaStarTCallback obj) {
		return obj == null ? 0L : obj.swigCPtr;
	}

	// Clearing ownership first makes delete() only zero the address, leaving the native object
	// unfreed.
	protected void swigDirectorDisconnect() {
		this.swigCMemOwn = false;
		delete();
	}

	// Updates the Java flag and the native side together, so native code now keeps the object
	// alive and delete() will not free it.
	public void swigReleaseOwnership() {
		this.swigCMemOwn = false;
		pjsua_startJNI.PjsuaStarTCallback_change_ownership(this, this.swigCPtr,
				false);
	}

	// After this call delete() or finalize() on this proxy frees the native object.
	public void swigTakeOwnership() {
		this.swigCMemOwn = true;
		pjsua_startJNI.PjsuaStarTCallback_change_ownership(this, this.swigCPtr,
				true);
	}

	@Override
	protected void finalize() {
		delete();
	}

	// Frees natively only when owned and clears the flag first; a second call finds the address at
	// 0 and returns.
	public synchronized void delete() {
		if (this.swigCPtr != 0L) {
			if (this.swigCMemOwn) {
				this.swigCMemOwn = false;
				pjsua_startJNI.delete_PjsuaStarTCallback(this.swigCPtr);
			}

			this.swigCPtr = 0L;
		}
	}

	public void onCallState(int callId, int accountId, String state) {
		if (this.getClass() == PjsuaStarTCallback.class) {
			pjsua_startJNI.PjsuaStarTCallback_onCallState(this.swigCPtr, this,
					callId, accountId, state);
		} else {
			pjsua_startJNI
					.PjsuaStarTCallback_onCallStateSwigExplicitPjsuaStarTCallback(
							this.swigCPtr, this, callId, accountId, state);
		}
	}

	public void onLog(int level, String msg, int size) {
		if (this.getClass() == PjsuaStarTCallback.class) {
			pjsua_startJNI.PjsuaStarTCallback_onLog(this.swigCPtr, this, level,
					msg, size);
		} else {
			pjsua_startJNI.PjsuaStarTCallback_onLogSwigExplicitPjsuaStarTCallback(
					this.swigCPtr, this, level, msg, size);
		}
	}

	public void onRegStarted(int accountId, int renew, String status) {
		if (this.getClass() == PjsuaStarTCallback.class) {
			pjsua_startJNI.PjsuaStarTCallback_onRegStarted(this.swigCPtr, this,
					accountId, renew, status);
		} else {
			pjsua_startJNI
					.PjsuaStarTCallback_onRegStartedSwigExplicitPjsuaStarTCallback(
							this.swigCPtr, this, accountId, renew, status);
		}
	}

	public void onRegState(int accountId, int state, String regLabel) {
		if (this.getClass() == PjsuaStarTCallback.class) {
			pjsua_startJNI.PjsuaStarTCallback_onRegState(this.swigCPtr, this,
					accountId, state, regLabel);
		} else {
			pjsua_startJNI
					.PjsuaStarTCallback_onRegStateSwigExplicitPjsuaStarTCallback(
							this.swigCPtr, this, accountId, state, regLabel);
		}
	}

	public void onRegState2(int accountId, int state, String regLabel) {
		if (this.getClass() == PjsuaStarTCallback.class) {
			pjsua_startJNI.PjsuaStarTCallback_onRegState2(this.swigCPtr, this,
					accountId, state, regLabel);
		} else {
			pjsua_startJNI
					.PjsuaStarTCallback_onRegState2SwigExplicitPjsuaStarTCallback(
							this.swigCPtr, this, accountId, state, regLabel);
		}
	}

	public PjsuaStarTCallback() {
		this(pjsua_startJNI.new_PjsuaStarTCallback(), true);
		// Links the new native object to this Java instance; it must follow allocation because it
		// needs swigCPtr.
		pjsua_startJNI.PjsuaStarTCallback_director_connect(this, this.swigCPtr,
				this.swigCMemOwn, true);
	}
}
