/*
 * Message kinds whose ordinals serve as Message.what codes for HandlerNotifier and DialpadHandler.
 */
package jp.co.zallalin.StarT.FCall;

/*
 * ハンドラへ送るメッセージの種別
 */
public enum MessageType
{
    STR_GOTOMAIN,
    STR_UPDATEONLINE,
    STR_UPDATECALLINGSTATUS,
    STR_HANDLE,
    STR_DEBUG,
    STR_INFO,
    STR_ERROR,
    CLI_STOP,
    CLI_RESTART,
    QUIT
}
