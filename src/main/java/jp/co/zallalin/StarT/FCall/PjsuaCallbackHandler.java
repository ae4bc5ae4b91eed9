/*
 * Receives call-state and registration callbacks from the pjsua binding, records them in static
 * Utils fields and forwards them as Messages to a Handler. Call events carry callId and state
 * through sendCallStatus, and registration events carry an online flag through sendOnline. Both
 * are sent only when Utils.verified is set. The confirmed and disconnected states together
 * maintain confirmedCallCount, activeCalls and the call duration, which other classes such as
 * CallTimerTask read.
 */
package jp.co.zallalin.StarT.FCall;

import android.os.Handler;

import com.zallalin.StarT.Pjsua.PjsuaStarTCallback;

import java.lang.ref.WeakReference;

import jp.co.zallalin.StarT.call.CallState;
import jp.co.zallalin.StarT.Utilities.Utils;

/**
 * 呼び出し状態更新イベント
 */
class PjsuaCallbackHandler extends PjsuaStarTCallback {
    /**
     * Held weakly so that this callback does not keep the Handler from being collected.
     */
    private WeakReference handlerRef;

    /**
     * コンストラクタ
     */
    public PjsuaCallbackHandler(Handler handler) {
        this.setHandler(handler);
    }

    /**
     * Replaces the target; the new handler receives only events that arrive afterwards.
     */
    public void setHandler(Handler handler) {
        this.handlerRef = new WeakReference(handler);
    }

    /**
     * 呼び出し状態変更のイベントハンドラ
     */
    @Override
    public void onCallState(int callId, int state, String desc) {
        // The states follow the pjsip invite states marked on each case. Any other value, such as
        // 0 or 2, changes nothing.
        switch(state) {
            case 1: // PJSIP_INV_STATE_CALLING
                // SIPで呼び出し

                Utils.connectionState = CallState.CALLING;

                // Fetched on each event because the weak reference may have been cleared since
                // construction.
                Handler handler = (Handler) this.handlerRef.get();

                if (Utils.verified) {
                    HandlerNotifier.sendCallStatus(handler, callId, state);
                }
                break;

            case 3: // PJSIP_INV_STATE_EARLY
                Utils.connectionState = CallState.EARLY;
                break;
            case 4: // PJSIP_INV_STATE_CONNECTING
                Utils.connectionState = CallState.CONNECTING;
                break;

            case 5: // PJSIP_INV_STATE_CONFIRMED
                Utils.connectionState = CallState.CONFIRMED;
                // confirmedCallCount counts confirmed calls: incremented here, decremented on disconnect.
                // CallTimerTask shows time only while it is above zero.
                Utils.confirmedCallCount++;
                // The latest confirmed call becomes Utils.callId. The entry in activeCalls marks
                // it as counted, which the disconnect case checks.
                Utils.callId = callId;
                Utils.activeCalls.put(callId, callId);
                // Start time from which the disconnect case computes callDuration.
                Utils.callConfirmedTime = System.currentTimeMillis();

                handler = (Handler) this.handlerRef.get();
                if(Utils.verified)
                {
                    HandlerNotifier.sendCallStatus(handler, callId, state);
                }
                break;

            case 6: // PJSIP_INV_STATE_DISCONNECTED
                Utils.connectionState = CallState.DISCONNECTED;
                // A call ended before it was confirmed was never counted.
                if (Utils.activeCalls.get(callId) != null) Utils.confirmedCallCount--;
                Utils.activeCalls.remove(callId);
                // callActive is cleared on every disconnect, even if other calls are still in
                // activeCalls.
                Utils.callActive = false;

                // Pick up how long call took
                Utils.callEndTime = System.currentTimeMillis();
                // callDuration holds the call length in seconds, e.g. 65400 ms gives 65. It is 0 if
                // no confirmed time was recorded or the clock went backwards.
                if ( Utils.callConfirmedTime > 0 ) {
                    long ms = Utils.callEndTime - Utils.callConfirmedTime;
                    Utils.callDuration = ms / 1000;
                } else {
                    Utils.callDuration = 0L;
                }

                if ( Utils.callDuration < 0 )
                    Utils.callDuration = 0L;
                // The confirmed time belongs to this call only.
                Utils.callConfirmedTime = 0L;

                handler = (Handler) this.handlerRef.get();

                // The message is sent after callDuration and callConfirmedTime have been set.
                if (Utils.verified) {
                    HandlerNotifier.sendCallStatus(handler, callId, state);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Log lines are ignored.
     */
    @Override
    public void onLog(int level, String msg, int len) {
    }

    /**
     * Registration-start events are ignored.
     */
    @Override
    public void onRegStarted(int accountId, int expiration, String statusCode) {
    }

    /**
     * 登録状態変更のイベントハンドラ
     *
     * @param accountId
     * @param statusCode
     * @param statusText
     */
    @Override
    public void onRegState(int accountId, int statusCode, String statusText) {
        // Only status 200 counts as registered; any other code marks the account unregistered.
        boolean registered = statusCode == 200;

        Utils.registered = registered;
        // connected is set on success but not cleared on failure here.
        if ( Utils.registered )
            Utils.connected = true;

        if(registered) {
            // needRegister is cleared only on success, so a failed registration leaves it
            // unchanged.
            Utils.needRegister = false;
        }

        Handler handler = (Handler) this.handlerRef.get();
        if (Utils.verified)
        {
            // The online flag equals registered and arrives as arg1 of -1 or 0.
            HandlerNotifier.sendOnline(handler, registered );
        }
    }

    @Override
    public void onRegState2(int accountId, int statusCode, String statusText) {
        // This callback ignores its status code and always reports offline.
        Handler handler = (Handler)this.handlerRef.get();

        if (Utils.verified) {
            HandlerNotifier.sendOnline(handler, false);
        }
    }
}
