/*
 * On the dialog's button, reads the wheel's current position, takes that entry's country code and
 * flag drawable id from the adapter, and passes both to the fragment's PickFlagListener if one is
 * set.
 */
package jp.co.zallalin.StarT.Utilities;

import android.content.DialogInterface;

import kankan.wheel.widget.WheelView;

class PickFlagClickListener  implements DialogInterface.OnClickListener {
	
	private final WheelView wheelView;
	private final CountryFlagAdapter countryAdapter;
	final PickFlagDialogFragment fragment;
	
	PickFlagClickListener(PickFlagDialogFragment fragment, WheelView wheelView, CountryFlagAdapter countryAdapter) {
		this.fragment = fragment;
		this.wheelView = wheelView;
		this.countryAdapter = countryAdapter;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int currentItem = wheelView.getCurrentItem();
		// getCodeAt does not use its context, so passing null is accepted.
		String countryCode = this.countryAdapter.getCodeAt(null, currentItem);
		int flagId = countryAdapter.getFlagResourceAt(fragment.getActivity(), currentItem);
		if ( fragment.listener != null ) {
			fragment.listener.onFlagPicked(fragment, flagId, countryCode);
		}
	}

}
