/*
 * Runnable that calls the activity's phoneNumber at the domain from Utils.getDomain. The number is
 * read when the task runs, not when it is built.
 */
package jp.co.zallalin.StarT.FCall;

import jp.co.zallalin.StarT.Utilities.Utils;

/**
 * 発信処理を実行するRunnable
 */
class StatusUpdateTask implements Runnable {
    final DialingActivity activity;

    StatusUpdateTask(DialingActivity activity) {
        this.activity = activity;
    }

    /**
     * 電話番号とドメインを指定して発信
     */
    @Override
    public void run()
    {
        Utils.makeCall(this.activity.phoneNumber, Utils.getDomain());
    }
}
