package jp.co.zallalin.StarT.FAccount;

class BanditOldSpinRunnable implements Runnable
{
	final BanditActivityDigitOld oldActivity;

	BanditOldSpinRunnable(BanditActivityDigitOld act){
		this.oldActivity = act;
	}

	@Override
	public void run()
	{

		long delay = 0;
		// Steps are capped at 10000. Past that, spinToResult runs with delay 0 and nothing is
		// rescheduled.
		if(oldActivity.currentStep < 10000)
		{
			oldActivity.currentStep ++;

			//result arrived after the first steps: stop repeating
			if(oldActivity.currentStep > 2 && oldActivity.resultArrived)
			{
				// Needs step 3 or more plus a reply, so the wheels spin at least twice before this
				// runs.
				oldActivity.handler.removeCallbacks(oldActivity.spinRunnable);

				oldActivity.restoreState();
			}
			else
			{
				try{
					oldActivity.spinToResult(5, 0);
				} catch (Exception ex) {
					//Ignore
				}
				// Repeats every 2000 ms until the reply sets resultArrived.
				delay = 2000;
	        	oldActivity.handler.postDelayed(oldActivity.spinRunnable, delay);
			}
		}
		else
		{
			oldActivity.spinToResult(0, delay);
		}

	}
}
