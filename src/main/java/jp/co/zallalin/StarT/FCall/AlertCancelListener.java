/*
 * Dialog button listener for a DialingActivity alert that does nothing when clicked; it only keeps
 * the fragment it was built for.
 */
package jp.co.zallalin.StarT.FCall;

import android.content.DialogInterface;

class AlertCancelListener implements DialogInterface.OnClickListener {
    final DialingActivity.MyAlertDialogFragment fragment;

    AlertCancelListener(DialingActivity.MyAlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
