/*
 * Named configuration values for the SIP layer, each read once from a native getter in
 * pjsua_startJNI when this interface is first initialized. Because they are set by method calls,
 * they are not compile-time constants, so the compiler does not inline them. Reading any of them
 * loads pjsua_startJNI and runs its native calls.
 */
package com.zallalin.StarT.Pjsua;

public interface pjsua_startConstants {
  public final static String DEF_SIP = pjsua_startJNI.DEF_SIP_get();
  public final static int DEF_SIP_LEN = pjsua_startJNI.DEF_SIP_LEN_get();
  public final static String DEF_AT = pjsua_startJNI.DEF_AT_get();
  public final static int DEF_AT_LEN = pjsua_startJNI.DEF_AT_LEN_get();
  public final static String SCHEME = pjsua_startJNI.SCHEME_get();
  public final static String REALM = pjsua_startJNI.REALM_get();
  public final static int MEMSIZE = pjsua_startJNI.MEMSIZE_get();
  public final static int SIZE = pjsua_startJNI.SIZE_get();
  public final static int SNULL = pjsua_startJNI.SNULL_get();
  public final static int PORT_UDP = pjsua_startJNI.PORT_UDP_get();
  public final static int PORT_RTP = pjsua_startJNI.PORT_RTP_get();
  public final static String SIP_DOMAIN = pjsua_startJNI.SIP_DOMAIN_get();
  public final static String SIP_USER = pjsua_startJNI.SIP_USER_get();
  public final static String SIP_PASSWD = pjsua_startJNI.SIP_PASSWD_get();
  public final static int PJ_ERR_MSG_SIZE = pjsua_startJNI.PJ_ERR_MSG_SIZE_get();
}
