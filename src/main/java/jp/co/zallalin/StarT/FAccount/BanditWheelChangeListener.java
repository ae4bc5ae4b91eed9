/*
 * Wheel change listener for the digit bandit screen that keeps the activity but ignores every
 * value change.
 */
package jp.co.zallalin.StarT.FAccount;

import kankan.wheel.widget.WheelView;

class BanditWheelChangeListener implements kankan.wheel.widget.OnWheelChangedListener{
	final BanditActivityDigit digitActivity;

	BanditWheelChangeListener(BanditActivityDigit act){
		this.digitActivity = act;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue,
			int newValue) {
		// do nothing
	}

}
