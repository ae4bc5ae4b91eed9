/*
 * Handler that passes online and call-status Messages to a DialpadFragment held by weak reference.
 * Message.what is matched against MessageType ordinals. Any nonzero arg1 means online, and arg1
 * and arg2 of a status message are the call id and state. Other message types, and messages that
 * arrive after the fragment is gone, are dropped.
 */
package jp.co.zallalin.StarT.FCall;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 呼び出し状態更新を受け取るイベントハンドラーの実装
 */
class DialpadHandler extends Handler {
    private final WeakReference fragmentRef;

    /**
     * コンストラクタ
     * @param fragment 処理を呼び出すFragment
     */
    public DialpadHandler(DialpadFragment fragment) {
        this.fragmentRef = new WeakReference(fragment);
    }

    /**
     * メッセージを受け取ったときに呼び出しを行うFragmentのメソッドを選択
     */
    @Override
    public void handleMessage(Message msg)
    {
        DialpadFragment fragment = (DialpadFragment) this.fragmentRef.get();
        if(fragment != null) {
            if(msg.what == MessageType.STR_UPDATEONLINE.ordinal()) {
                boolean online = msg.arg1 != 0;
                fragment.onNetworkChanged(null, online);
            }
            else if(msg.what == MessageType.STR_UPDATECALLINGSTATUS.ordinal()) {
                fragment.notifyCallStatus(msg.arg1, msg.arg2);
            }
        }
    }
}
