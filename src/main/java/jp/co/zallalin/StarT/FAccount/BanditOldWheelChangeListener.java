/*
 * Wheel change listener for the old bandit screen that keeps the activity but ignores every value
 * change.
 */
package jp.co.zallalin.StarT.FAccount;

import kankan.wheel.widget.WheelView;

class BanditOldWheelChangeListener implements kankan.wheel.widget.OnWheelChangedListener{
	final BanditActivityDigitOld oldActivity;


	BanditOldWheelChangeListener(BanditActivityDigitOld act){
		this.oldActivity = act;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue,
			int newValue) {
		// do nothing
	}

}
