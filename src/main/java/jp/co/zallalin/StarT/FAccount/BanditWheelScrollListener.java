/*
 * Drives the three wheels of the digit bandit screen. A scroll start marks the screen spinning and
 * disables the start button. Each wheel that stops is set to the digit of Utils' point picked by
 * that wheel's position. After the third stop it clears spinning, re-enables start while plays
 * remain, and updates the balance labels.
 */
package jp.co.zallalin.StarT.FAccount;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.Utils;

import kankan.wheel.widget.WheelView;

class BanditWheelScrollListener implements kankan.wheel.widget.OnWheelScrollListener {
	final BanditActivityDigit digitActivity;

	BanditWheelScrollListener(BanditActivityDigit act){
		this.digitActivity = act;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

		this.digitActivity.isSpinning = true;
		this.digitActivity.currentIndex = 0;

		//Disable start button
		this.digitActivity.setStartEnabled(false);
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		this.digitActivity.currentIndex++;

		// Any exception here is swallowed, which also skips the end-of-spin handling for that
		// stop.
		try{
			int id  = wheel.getId();
			int wheelIndex = 0;
			// Maps the wheel's view id to position 1, 2 or 3; a wheel with any other id keeps
			// position 0 and is still passed to digitAt.
			if(R.id.slot_real_1 == id)
				wheelIndex = 1;
			else if(R.id.slot_real_2 == id)
				wheelIndex = 2;
			else if(R.id.slot_real_3 == id)
				wheelIndex = 3;
			int digit = this.digitActivity.digitAt(wheelIndex, Utils.getPoint());

			this.digitActivity.setWheelItem(id, digit, true);

			// The isSpinning check makes extra stops after a completed spin do nothing until the
			// next scroll start.
			if(this.digitActivity.currentIndex >= 3 && this.digitActivity.isSpinning)
			{
				this.digitActivity.currentIndex = 0;
				this.digitActivity.isSpinning = false;

				//Remaining? enable start button
				if(Utils.getRemainCount() > 0)
					this.digitActivity.setStartEnabled(true);

				this.digitActivity.updateBalanceLabels();
			}
		} catch (Exception ex) {

		}
	}

}
