/*
 * Positive-button handler for SPNFragment's wheel dialog. On click it reads the wheel's current
 * item index and passes it to onWheelItemSelected on the dialog's target fragment, which must be
 * an SPNFragment for the cast to succeed.
 */
package jp.co.zallalin.StarT.FAccount;

import android.content.DialogInterface;

import kankan.wheel.widget.WheelView;

class SpnWheelClickListener implements DialogInterface.OnClickListener {

	final SPNFragment.MyAlertDialogFragment dialogFragment;
  	private final WheelView wheelView;
  	
	SpnWheelClickListener(SPNFragment.MyAlertDialogFragment frag, WheelView wheel) {dialogFragment=frag; wheelView=wheel;}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((SPNFragment) dialogFragment.getTargetFragment()).onWheelItemSelected(wheelView.getCurrentItem());
	}
}
