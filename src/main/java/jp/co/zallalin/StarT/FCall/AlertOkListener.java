/*
 * Dialog button listener that passes the pressed button to onAlertButton on the DialingActivity
 * hosting the fragment. The fragment must be attached to a DialingActivity, or the cast fails.
 */
package jp.co.zallalin.StarT.FCall;

import android.content.DialogInterface;

class AlertOkListener implements DialogInterface.OnClickListener {
    final DialingActivity.MyAlertDialogFragment fragment;

    AlertOkListener(DialingActivity.MyAlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        ((DialingActivity)this.fragment.getActivity()).onAlertButton(whichButton);
    }
}
