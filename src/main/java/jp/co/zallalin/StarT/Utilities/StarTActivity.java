/*
 * Base activity that reports start and stop to EasyTracker and flips the application's static
 * active flag on resume and pause.
 */
package jp.co.zallalin.StarT.Utilities;

import android.support.v4.app.FragmentActivity;

import com.google.analytics.tracking.android.EasyTracker;

public class StarTActivity extends FragmentActivity {
	@Override
	protected void onPause() {
		super.onPause();
		// Called on every pause, so the flag is false while no subclass is in the foreground.
		StarTApplication.markInactive();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StarTApplication.markActive();
	}

	@Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

}
