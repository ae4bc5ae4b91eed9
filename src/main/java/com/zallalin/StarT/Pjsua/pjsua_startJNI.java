/*
 * Declares the native functions behind this package's Java wrappers: constant getters, the nss_*
 * call and registration operations, and lifecycle and field access for the native structs
 * PjsuaApp, sipua_config and sipua_recordInfo. It also declares the hooks for PjsuaStarTCallback.
 * Native objects cross the boundary as long addresses, and field accessors take that address
 * together with its Java wrapper. Calls from Java leave through the native methods. The static
 * SwigDirector_ methods form the path back, relaying each event to a PjsuaStarTCallback instance.
 * The static block runs native module setup as soon as the class is initialized.
 */
package com.zallalin.StarT.Pjsua;

public class pjsua_startJNI {
  /**
   * Read-only getters behind the fields of pjsua_startConstants, each returning a value fixed on
   * the native side.
   */
  public final static native String DEF_SIP_get();
  public final static native int DEF_SIP_LEN_get();
  public final static native String DEF_AT_get();
  public final static native int DEF_AT_LEN_get();
  public final static native String SCHEME_get();
  public final static native String REALM_get();
  public final static native int MEMSIZE_get();
  public final static native int SIZE_get();
  public final static native int SNULL_get();
  public final static native int PORT_UDP_get();
  public final static native int PORT_RTP_get();
  public final static native String SIP_DOMAIN_get();
  public final static native String SIP_USER_get();
  public final static native String SIP_PASSWD_get();
  public final static native int PJ_ERR_MSG_SIZE_get();
  /**
   * From here to nss_updateRegister, each declaration is called one-to-one by a same-named method
   * in pjsua_start. Here jarg2 arrives as an address already unwrapped by that method.
   */
  public final static native int nss_codecSetPriority(String jarg1, long jarg2);
  public final static native int nss_deinit();
  public final static native int nss_fireEvent(int jarg1);
  public final static native int nss_hangupCall(int jarg1);
  public final static native int nss_init();
  public final static native int nss_initialize();
  public final static native int nss_makeCallToDestination(String jarg1, String jarg2);
  public final static native int nss_mute(int jarg1);
  public final static native int nss_muteCall(int jarg1, int jarg2);
  public final static native int nss_register();
  public final static native int nss_registerWithUri(String jarg1, String jarg2, String jarg3, String jarg4);
  public final static native int nss_sendDtmf(int jarg1, String jarg2);
  public final static native int nss_setSpeakerEnabled(int jarg1);
  public final static native int nss_startRecording(String jarg1, String jarg2, int jarg3);
  public final static native int nss_stopRecording();
  public final static native int nss_unRegister();
  public final static native int nss_updateRegister();
  /**
   * Allocates a native PjsuaApp and returns its address. delete_PjsuaApp releases it, so each
   * address must reach it at most once.
   */
  public final static native long new_PjsuaApp();
  public final static native void delete_PjsuaApp(long jarg1);
  /**
   * Field accessors take the struct's address followed by its Java wrapper. Pointer fields such as
   * the pools and semaphores travel as long addresses in both directions.
   */
  public final static native long PjsuaApp_caching_pool_get(long jarg1, PjsuaApp jarg1_);
  public final static native void PjsuaApp_caching_pool_set(long jarg1, PjsuaApp jarg1_, long jarg2);
  public final static native long PjsuaApp_pool_get(long jarg1, PjsuaApp jarg1_);
  public final static native void PjsuaApp_pool_set(long jarg1, PjsuaApp jarg1_, long jarg2);
  public final static native long PjsuaApp_out_print_sem_get(long jarg1, PjsuaApp jarg1_);
  public final static native void PjsuaApp_out_print_sem_set(long jarg1, PjsuaApp jarg1_, long jarg2);
  public final static native long PjsuaApp_output_sem_get(long jarg1, PjsuaApp jarg1_);
  public final static native void PjsuaApp_output_sem_set(long jarg1, PjsuaApp jarg1_, long jarg2);
  public final static native long PjsuaApp_input_sem_get(long jarg1, PjsuaApp jarg1_);
  public final static native void PjsuaApp_input_sem_set(long jarg1, PjsuaApp jarg1_, long jarg2);
  /**
   * String fields cross as Java String values rather than as addresses.
   */
  public final static native String PjsuaApp_out_buf_get(long jarg1, PjsuaApp jarg1_);
  public final static native void PjsuaApp_out_buf_set(long jarg1, PjsuaApp jarg1_, String jarg2);
  public final static native String PjsuaApp_line_get(long jarg1, PjsuaApp jarg1_);
  public final static native void PjsuaApp_line_set(long jarg1, PjsuaApp jarg1_, String jarg2);
  /**
   * Links a PjsuaStarTCallback object to the native object at cptr, with the two boolean flags
   * passed through as given.
   */
  public final static native void PjsuaStarTCallback_director_connect(PjsuaStarTCallback obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void PjsuaStarTCallback_change_ownership(PjsuaStarTCallback obj, long cptr, boolean take_or_release);
  public final static native long new_PjsuaStarTCallback();
  public final static native void delete_PjsuaStarTCallback(long jarg1);
  /**
   * Each callback has two native entry points with identical arguments: the plain one and the
   * ...SwigExplicitPjsuaStarTCallback one. Which one to call is decided by the caller.
   */
  public final static native void PjsuaStarTCallback_onLog(long jarg1, PjsuaStarTCallback jarg1_, int jarg2, String jarg3, int jarg4);
  public final static native void PjsuaStarTCallback_onLogSwigExplicitPjsuaStarTCallback(long jarg1, PjsuaStarTCallback jarg1_, int jarg2, String jarg3, int jarg4);
  public final static native void PjsuaStarTCallback_onCallState(long jarg1, PjsuaStarTCallback jarg1_, int jarg2, int jarg3, String jarg4);
  public final static native void PjsuaStarTCallback_onCallStateSwigExplicitPjsuaStarTCallback(long jarg1, PjsuaStarTCallback jarg1_, int jarg2, int jarg3, String jarg4);
  public final static native void PjsuaStarTCallback_onRegStarted(long jarg1, PjsuaStarTCallback jarg1_, int jarg2, int jarg3, String jarg4);
  public final static native void PjsuaStarTCallback_onRegStartedSwigExplicitPjsuaStarTCallback(long jarg1, PjsuaStarTCallback jarg1_, int jarg2, int jarg3, String jarg4);
  public final static native void PjsuaStarTCallback_onRegState(long jarg1, PjsuaStarTCallback jarg1_, int jarg2, int jarg3, String jarg4);
  public final static native void PjsuaStarTCallback_onRegStateSwigExplicitPjsuaStarTCallback(long jarg1, PjsuaStarTCallback jarg1_, int jarg2, int jarg3, String jarg4);
  public final static native void PjsuaStarTCallback_onRegState2(long jarg1, PjsuaStarTCallback jarg1_, int jarg2, int jarg3, String jarg4);
  /**
   * Same signature as the plain onRegState2 entry; only the parameter names differ.
   */
  public final static native void PjsuaStarTCallback_onRegState2SwigExplicitPjsuaStarTCallback(long jarg1, PjsuaStarTCallback jarg1_, int acc_id, int code, String reason);
  /**
   * Receives the callback's address and the Java object together from
   * pjsua_start.setCallbackObject.
   */
  public final static native void setCallbackObject(long jarg1, PjsuaStarTCallback jarg1_);
  /**
   * Allocation, release and field access for sipua_config. Every field value here is a native
   * address held in a long.
   */
  public final static native long new_sipua_config();
  public final static native void delete_sipua_config(long jarg1);
  public final static native void sipua_config_pool_set(long jarg1, sipua_config jarg1_, long jarg2);
  public final static native long sipua_config_pool_get(long jarg1, sipua_config jarg1_);
  public final static native void sipua_config_ua_cfg_set(long jarg1, sipua_config jarg1_, long jarg2);
  public final static native long sipua_config_ua_cfg_get(long jarg1, sipua_config jarg1_);
  public final static native void sipua_config_log_cfg_set(long jarg1, sipua_config jarg1_, long jarg2);
  public final static native long sipua_config_log_cfg_get(long jarg1, sipua_config jarg1_);
  public final static native void sipua_config_media_cfg_set(long jarg1, sipua_config jarg1_, long jarg2);
  public final static native long sipua_config_media_cfg_get(long jarg1, sipua_config jarg1_);
  public final static native void sipua_config_rtp_cfg_set(long jarg1, sipua_config jarg1_, long jarg2);
  public final static native long sipua_config_rtp_cfg_get(long jarg1, sipua_config jarg1_);
  public final static native void sipua_config_call_setting_set(long jarg1, sipua_config jarg1_, long jarg2);
  public final static native long sipua_config_call_setting_get(long jarg1, sipua_config jarg1_);
  public final static native void sipua_config_pool_call_set(long jarg1, sipua_config jarg1_, long jarg2);
  public final static native long sipua_config_pool_call_get(long jarg1, sipua_config jarg1_);
  /**
   * The same pattern for sipua_recordInfo: the file name, recorder id and conference port fields
   * each travel as an address.
   */
  public final static native long new_sipua_recordInfo();
  public final static native void delete_sipua_recordInfo(long jarg1);
  public final static native void sipua_recordInfo_rec_file_set(long jarg1, sipua_recordInfo jarg1_, long jarg2);
  public final static native long sipua_recordInfo_rec_file_get(long jarg1, sipua_recordInfo jarg1_);
  public final static native void sipua_recordInfo_rec_id_set(long jarg1, sipua_recordInfo jarg1_, long jarg2);
  public final static native long sipua_recordInfo_rec_id_get(long jarg1, sipua_recordInfo jarg1_);
  public final static native void sipua_recordInfo_rec_port_set(long jarg1, sipua_recordInfo jarg1_, long jarg2);
  public final static native long sipua_recordInfo_rec_port_get(long jarg1, sipua_recordInfo jarg1_);
  /**
   * Static forwarders whose first argument is the callback instance. Each calls the same-named
   * method on it, so an override in a subclass runs, and a null self throws NullPointerException
   * here.
   */
  public static void SwigDirector_PjsuaStarTCallback_onLog(PjsuaStarTCallback self, int jarg1, String jarg2, int jarg3) {
    self.onLog(jarg1, jarg2, jarg3);
  }
  public static void SwigDirector_PjsuaStarTCallback_onCallState(PjsuaStarTCallback self, int jarg1, int jarg2, String jarg3) {
    self.onCallState(jarg1, jarg2, jarg3);
  }
  public static void SwigDirector_PjsuaStarTCallback_onRegStarted(PjsuaStarTCallback self, int jarg1, int jarg2, String jarg3) {
    self.onRegStarted(jarg1, jarg2, jarg3);
  }
  public static void SwigDirector_PjsuaStarTCallback_onRegState(PjsuaStarTCallback self, int jarg1, int jarg2, String jarg3) {
    self.onRegState(jarg1, jarg2, jarg3);
  }
  /**
   * Arguments keep their order on the way through: account id, code, then reason.
   */
  public static void SwigDirector_PjsuaStarTCallback_onRegState2(PjsuaStarTCallback self, int acc_id, int code, String reason) {
    self.onRegState2(acc_id, code, reason);
  }
  /**
   * Native module setup, run once by the static block when this class is initialized, before any
   * of its other members are used.
   */
  private final static native void swig_module_init();
  static {
    swig_module_init();
  }
}
