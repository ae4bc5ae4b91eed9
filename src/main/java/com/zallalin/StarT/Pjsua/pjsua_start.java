/*
 * Static entry points for the SIP user agent. Each method forwards its arguments to the same-named
 * native method in pjsua_startJNI and returns that method's int result, so the meaning of any
 * status value comes from native code. Only nss_codecSetPriority and setCallbackObject do more
 * than forward: they first turn a wrapper object into its raw native address. The class also
 * inherits every constant from pjsua_startConstants.
 */
package com.zallalin.StarT.Pjsua;

public class pjsua_start implements pjsua_startConstants {
  
  /**
   * The prio wrapper is reduced to its address with getCPtr before the native call, while the
   * codec name string is passed as given.
   */
  public static int nss_codecSetPriority(String c, SWIGTYPE_p_uint prio) {
    return pjsua_startJNI.nss_codecSetPriority(c, SWIGTYPE_p_uint.getCPtr(prio));
  }

  public static int nss_deinit() {
    return pjsua_startJNI.nss_deinit();
  }

  public static int nss_fireEvent(int event) {
    return pjsua_startJNI.nss_fireEvent(event);
  }

  public static int nss_hangupCall(int callId) {
    return pjsua_startJNI.nss_hangupCall(callId);
  }

  public static int nss_init() {
    return pjsua_startJNI.nss_init();
  }

  public static int nss_initialize() {
    return pjsua_startJNI.nss_initialize();
  }

  public static int nss_makeCallToDestination(String account, String destination) {
    return pjsua_startJNI.nss_makeCallToDestination(account, destination);
  }

  public static int nss_mute(int mute) {
    return pjsua_startJNI.nss_mute(mute);
  }

  public static int nss_muteCall(int callId, int mute) {
    return pjsua_startJNI.nss_muteCall(callId, mute);
  }

  public static int nss_register() {
    return pjsua_startJNI.nss_register();
  }

  public static int nss_registerWithUri(String scheme, String login, String passwd, String sip_domain) {
    return pjsua_startJNI.nss_registerWithUri(scheme, login, passwd, sip_domain);
  }

  public static int nss_sendDtmf(int callId, String digits) {
    return pjsua_startJNI.nss_sendDtmf(callId, digits);
  }

  public static int nss_setSpeakerEnabled(int en) {
    return pjsua_startJNI.nss_setSpeakerEnabled(en);
  }

  /**
   * The recording target is split into a directory path and a file name (fieName), with an int id
   * alongside. All three are passed through unchanged.
   */
  public static int nss_startRecording(String path, String fieName, int id) {
    return pjsua_startJNI.nss_startRecording(path, fieName, id);
  }

  public static int nss_stopRecording() {
    return pjsua_startJNI.nss_stopRecording();
  }

  public static int nss_unRegister() {
    return pjsua_startJNI.nss_unRegister();
  }

  public static int nss_updateRegister() {
    return pjsua_startJNI.nss_updateRegister();
  }

  /**
   * The native side receives both the callback's raw address and the Java object itself.
   */
  public static void setCallbackObject(PjsuaStarTCallback pInPjStar)
 {
    pjsua_startJNI.setCallbackObject(PjsuaStarTCallback.getCPtr(pInPjStar), pInPjStar);
  }

}
