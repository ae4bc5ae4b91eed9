package jp.co.zallalin.StarT.FMain;

import android.os.Bundle;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;

/**
 * Activity that shows the fragment_blank layout and keeps level, starting at 1, in its saved
 * state.
 */
public class FragmentStackSupport extends StarTActivity {
	int level = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_blank);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("level", level);
	}
}
