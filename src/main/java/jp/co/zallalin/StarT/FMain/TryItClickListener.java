/*
 * Click handler that disables the Try It button, starts LoadingActivity and finishes the
 * PagerFragmentActivity it was built with.
 */
package jp.co.zallalin.StarT.FMain;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import jp.co.zallalin.StarT.LoadingActivity;
import jp.co.zallalin.StarT.R;

class TryItClickListener implements View.OnClickListener {
	final PagerFragmentActivity activity;

	TryItClickListener(final PagerFragmentActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View view) {
		
		((ImageButton) activity.findViewById(R.id.buttonTryIt))
				.setEnabled(false);
		// The button is disabled first, so a second tap cannot start another loading screen before
		// finish takes effect.
		Intent intent = new Intent(view.getContext(), LoadingActivity.class);

		activity.startActivity(intent);
		// Finishing removes the pager activity, so Back does not return to it.
		activity.finish();
	}
}
