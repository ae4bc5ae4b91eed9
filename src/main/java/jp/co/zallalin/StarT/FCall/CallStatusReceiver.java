/*
 * Receives broadcasts about call state and forwards call status updates to the DialingActivity it
 * was built with. The job name, call id and message id are read from the intent extras, and
 * default to an empty name and 0 when absent. updateCallStatus is called only when the action is
 * the NOTIFY broadcast and the job is UPDATECALLINGSTATUS, with the message id passed as the call
 * state.
 */
package jp.co.zallalin.StarT.FCall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 呼び出し状態変更のブロードキャストを受け取るレシーバー
 */
class CallStatusReceiver extends BroadcastReceiver {
    final DialingActivity activity;

    public CallStatusReceiver(DialingActivity activity) {
        this.activity = activity;
    }

    /**
     * ブロードキャストを受け取った際の処理
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        String jobName = "";
        if(intent.hasExtra("com.zallalin.StarT.Utilities.Job.NAME"))
            jobName = intent.getStringExtra("com.zallalin.StarT.Utilities.Job.NAME");

        int callId = 0;
        if(intent.hasExtra("com.zallalin.StarT.Utilities.Job.CALL_ID"))
            callId = intent.getIntExtra("com.zallalin.StarT.Utilities.Job.CALL_ID", 0);

        int callState = 0;
        if(intent.hasExtra("com.zallalin.StarT.Utilities.Job.MSG_ID"))
            callState = intent.getIntExtra("com.zallalin.StarT.Utilities.Job.MSG_ID", 0);

        // 呼び出し状態が更新された時にブロードキャストされ、呼び出し状態を更新する
        if("com.zallalin.StarT.Utilities.BROADCAST.NOTIFY".equals(action)
                && jobName.equals("com.zallalin.StarT.Json.Job.UPDATECALLINGSTATUS"))
        {
            this.activity.updateCallStatus(callId, callState);
        }
    }
}
