/*
 * Handles the OK button of the country wheel dialog by reading the wheel's current position and
 * taking the raw entry at that position from the same adapter. The position itself is not passed
 * on: the activity always gets 0 as the index and has to work from the entry.
 */
package jp.co.zallalin.StarT.FMisc;

import android.content.DialogInterface;

import kankan.wheel.widget.WheelView;

class CountryPickListener implements DialogInterface.OnClickListener
{
    private final QueryRateActivity.MyAlertDialogFragment fragment;
	private final WheelView wheel;
	private final CountryWheelAdapter adapter;
	
	CountryPickListener(QueryRateActivity.MyAlertDialogFragment fragment, WheelView wv, CountryWheelAdapter adapter) {
		this.fragment = fragment;
	    this.wheel = wv;
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int currentItem = wheel.getCurrentItem();
		String entry = adapter.getEntry(currentItem).toString();
    	((QueryRateActivity) this.fragment.getActivity()).onCountryPicked(entry, 0);
	}
}
