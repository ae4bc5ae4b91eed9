/*
 * Counts wheel stops on the old bandit screen. Any scroll start marks the screen spinning, zeroes
 * spinIndex and resets the spin without re-arming it. Each scroll end raises spinIndex, and the
 * third stop completes the spin.
 */
package jp.co.zallalin.StarT.FAccount;

import jp.co.zallalin.StarT.Utilities.Utils;

import kankan.wheel.widget.WheelView;

class BanditOldWheelScrollListener implements kankan.wheel.widget.OnWheelScrollListener {
	final BanditActivityDigitOld oldActivity;

	BanditOldWheelScrollListener(BanditActivityDigitOld act){

		this.oldActivity = act;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

		this.oldActivity.isSpinning = true;
		this.oldActivity.spinIndex = 0;

		this.oldActivity.resetSpin(false);
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		this.oldActivity.spinIndex++;

		// Only the third stop acts. For example, stops one and two just raise spinIndex to 1 and
		// 2. The third stop shows spinResult, re-arms the spin while plays remain, and refreshes
		// the balance view.
		if(this.oldActivity.spinIndex >= 3 && this.oldActivity.isSpinning)
		{
			this.oldActivity.spinIndex = 0;
			this.oldActivity.isSpinning = false;

			this.oldActivity.setResultVisible(this.oldActivity.spinResult, true);

			//Remaining? reset spin
			if(Utils.getRemainCount() > 0)
				this.oldActivity.resetSpin(true);

			//update balance and counter
			this.oldActivity.refreshBalanceView();
		}
	}

}
