/*
 * Java handle for a native sipua_recordInfo struct holding a recording's file name, recorder id
 * and conference port. It manages cPtr and ownership the same way sipua_config does: the public
 * constructor allocates and owns, delete frees at most once, and every accessor passes cPtr to
 * pjsua_startJNI.
 */
package com.zallalin.StarT.Pjsua;

public class sipua_recordInfo {
  private long cPtr;
  protected boolean swigCMemOwn;

  protected sipua_recordInfo(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.cPtr = cPtr;
  }

  protected static long getCPtr(sipua_recordInfo obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (cPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pjsua_startJNI.delete_sipua_recordInfo(cPtr);
      }
      // Zeroed even when not owned, so the handle is never reused for a native call through delete
      // again.
      cPtr = 0;
    }
  }

  public void setRec_file(SWIGTYPE_p_pj_str_t value) {
    pjsua_startJNI.sipua_recordInfo_rec_file_set(cPtr, this, SWIGTYPE_p_pj_str_t.getCPtr(value));
  }

  public SWIGTYPE_p_pj_str_t getRec_file() {
    // Builds a new wrapper on each call, with no zero check and true as its second constructor
    // argument.
    return new SWIGTYPE_p_pj_str_t(pjsua_startJNI.sipua_recordInfo_rec_file_get(cPtr, this), true);
  }

  public void setRec_id(SWIGTYPE_p_pjsua_recorder_id value) {
    pjsua_startJNI.sipua_recordInfo_rec_id_set(cPtr, this, SWIGTYPE_p_pjsua_recorder_id.getCPtr(value));
  }

  public SWIGTYPE_p_pjsua_recorder_id getRec_id() {
    return new SWIGTYPE_p_pjsua_recorder_id(pjsua_startJNI.sipua_recordInfo_rec_id_get(cPtr, this), true);
  }

  public void setRec_port(SWIGTYPE_p_pjsua_conf_port_id value) {
    pjsua_startJNI.sipua_recordInfo_rec_port_set(cPtr, this, SWIGTYPE_p_pjsua_conf_port_id.getCPtr(value));
  }

  public SWIGTYPE_p_pjsua_conf_port_id getRec_port() {
    return new SWIGTYPE_p_pjsua_conf_port_id(pjsua_startJNI.sipua_recordInfo_rec_port_get(cPtr, this), true);
  }

  /**
   * Allocates and owns a new native struct.
   */
  public sipua_recordInfo() {
    this(pjsua_startJNI.new_sipua_recordInfo(), true);
  }

}
