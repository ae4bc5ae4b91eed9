/*
 * Java handle for a native sipua_config struct, which groups a memory pool, user-agent, logging,
 * media, RTP transport and call settings, and a second pool. The object holds the struct's address
 * in cPtr and a flag saying whether it must free it. The public constructor allocates a new struct
 * and takes ownership. Every accessor passes cPtr to pjsua_startJNI as it stands, so after delete
 * has zeroed it they hand 0 to the native side.
 */
package com.zallalin.StarT.Pjsua;

public class sipua_config {
  /**
   * Address of the native struct; it becomes 0 once delete has run.
   */
  private long cPtr;
  /**
   * True only while this wrapper is responsible for freeing the native struct.
   */
  protected boolean swigCMemOwn;

  protected sipua_config(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.cPtr = cPtr;
  }

  /**
   * Yields 0 for a null wrapper, so a caller can pass a missing object as a zero address.
   */
  protected static long getCPtr(sipua_config obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }

  /**
   * finalize only calls delete, so a wrapper dropped without delete frees its struct if it owns it
   * and the collector finalizes it.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees at most once. The flag is cleared before the native release, and cPtr is zeroed even for
   * a non-owning wrapper, so any later delete or finalize call finds 0 and does nothing.
   */
  public synchronized void delete() {
    if (cPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pjsua_startJNI.delete_sipua_config(cPtr);
      }
      cPtr = 0;
    }
  }

  public void setPool(SWIGTYPE_p_pj_pool_t value) {
    pjsua_startJNI.sipua_config_pool_set(cPtr, this, SWIGTYPE_p_pj_pool_t.getCPtr(value));
  }

  public SWIGTYPE_p_pj_pool_t getPool() {
    // The local cPtr shadows the field, hence this.cPtr. A zero result becomes null, and a
    // non-zero one gets a wrapper that does not own the pool.
    long cPtr = pjsua_startJNI.sipua_config_pool_get(this.cPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_pj_pool_t(cPtr, false);
  }

  public void setUa_cfg(SWIGTYPE_p_pjsua_config value) {
    pjsua_startJNI.sipua_config_ua_cfg_set(cPtr, this, SWIGTYPE_p_pjsua_config.getCPtr(value));
  }

  public SWIGTYPE_p_pjsua_config getUa_cfg() {
    // Unlike the two pool getters, these struct getters skip the zero check and pass true as the
    // wrapper's second constructor argument.
    return new SWIGTYPE_p_pjsua_config(pjsua_startJNI.sipua_config_ua_cfg_get(cPtr, this), true);
  }

  public void setLog_cfg(SWIGTYPE_p_pjsua_logging_config value) {
    pjsua_startJNI.sipua_config_log_cfg_set(cPtr, this, SWIGTYPE_p_pjsua_logging_config.getCPtr(value));
  }

  public SWIGTYPE_p_pjsua_logging_config getLog_cfg() {
    return new SWIGTYPE_p_pjsua_logging_config(pjsua_startJNI.sipua_config_log_cfg_get(cPtr, this), true);
  }

  public void setMedia_cfg(SWIGTYPE_p_pjsua_media_config value) {
    pjsua_startJNI.sipua_config_media_cfg_set(cPtr, this, SWIGTYPE_p_pjsua_media_config.getCPtr(value));
  }

  public SWIGTYPE_p_pjsua_media_config getMedia_cfg() {
    return new SWIGTYPE_p_pjsua_media_config(pjsua_startJNI.sipua_config_media_cfg_get(cPtr, this), true);
  }

  public void setRtp_cfg(SWIGTYPE_p_pjsua_transport_config value) {
    pjsua_startJNI.sipua_config_rtp_cfg_set(cPtr, this, SWIGTYPE_p_pjsua_transport_config.getCPtr(value));
  }

  public SWIGTYPE_p_pjsua_transport_config getRtp_cfg() {
    return new SWIGTYPE_p_pjsua_transport_config(pjsua_startJNI.sipua_config_rtp_cfg_get(cPtr, this), true);
  }

  public void setCall_setting(SWIGTYPE_p_pjsua_call_setting value) {
    pjsua_startJNI.sipua_config_call_setting_set(cPtr, this, SWIGTYPE_p_pjsua_call_setting.getCPtr(value));
  }

  public SWIGTYPE_p_pjsua_call_setting getCall_setting() {
    return new SWIGTYPE_p_pjsua_call_setting(pjsua_startJNI.sipua_config_call_setting_get(cPtr, this), true);
  }

  public void setPool_call(SWIGTYPE_p_pj_pool_t value) {
    pjsua_startJNI.sipua_config_pool_call_set(cPtr, this, SWIGTYPE_p_pj_pool_t.getCPtr(value));
  }

  public SWIGTYPE_p_pj_pool_t getPool_call() {
    // Same handling as getPool: 0 gives null, otherwise a non-owning wrapper.
    long cPtr = pjsua_startJNI.sipua_config_pool_call_get(this.cPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_pj_pool_t(cPtr, false);
  }

  /**
   * Allocates a fresh native struct and owns it, so delete or finalize will release it.
   */
  public sipua_config() {
    this(pjsua_startJNI.new_sipua_config(), true);
  }

}
