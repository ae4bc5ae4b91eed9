/*
 * Sends Messages whose what is a MessageType ordinal. A call status carries callId and state as
 * arg1 and arg2, and online status carries -1 for true and 0 for false.
 */
package jp.co.zallalin.StarT.FCall;

import android.os.Handler;
import android.os.Message;

class HandlerNotifier {

    public static void sendCallStatus(Handler handler, int callId, int callState) {
        Message.obtain(handler, MessageType.STR_UPDATECALLINGSTATUS.ordinal(), callId, callState, null).sendToTarget();
    }

    public static void sendOnline(Handler handler, boolean online) {
        Message.obtain(handler, MessageType.STR_UPDATEONLINE.ordinal(), online ? -1 : 0, 0, null).sendToTarget();
    }

}
