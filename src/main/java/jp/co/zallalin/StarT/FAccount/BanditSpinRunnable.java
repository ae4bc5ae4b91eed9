/*
 * Runs a fake spin on the digit bandit screen and reposts itself on the activity handler every
 * 2000 ms, doing neither once the activity is destroyed.
 */
package jp.co.zallalin.StarT.FAccount;

class BanditSpinRunnable implements Runnable{
	final BanditActivityDigit digitActivity;

	BanditSpinRunnable(BanditActivityDigit act){
		this.digitActivity = act;
	}

	@Override
	public void run() {
		if (digitActivity.isDestroyed)
			return;

		try{
			digitActivity.startFakeSpin(5, 0);
		} catch (Exception ex) {
			//Ignore
		}
		digitActivity.handler.postDelayed(digitActivity.spinRunnable, 2000);

	}

}
