/*
 * Repeating task that refreshes the call-time display through the activity's handler. While
 * Utils.confirmedCallCount is positive, it shows callTimer's elapsed whole seconds, e.g. 1999 ms
 * as 1, or 0 if no timer exists.
 */
package jp.co.zallalin.StarT.FCall;

import jp.co.zallalin.StarT.Utilities.Utils;

/**
 * 通話時間を更新するタイマー処理の実装
 */
class CallTimerTask implements Runnable {
    final DialingActivity activity;

    CallTimerTask(DialingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any exception is swallowed so the repost below still runs and the loop keeps going.
        try {
            if(Utils.confirmedCallCount > 0) {
                long seconds = 0L;
                if (this.activity.callTimer != null)
                    seconds = this.activity.callTimer.elapsedMillis() / 1000L;
                this.activity.updateStatus(5, this.activity.formatDuration(seconds), "");
            }
        }
        catch(Exception ex)
        {
        }
        // 0.2秒後に再び実行
        this.activity.handler.postDelayed(this, 200);
    }
}
