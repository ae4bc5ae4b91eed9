/*
 * An activity that shows the fragment_blank layout and writes its level counter into saved state,
 * plus a nested fragment that shows its "num" argument as a text label. The fragment reads its
 * number in onCreate, before onCreateView uses it to build the label.
 */
package jp.co.zallalin.StarT.FMain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;

public class FragmentStackSupport extends StarTActivity {
	/**
	 * Starts at 1 and is stored under the "level" key whenever state is saved.
	 */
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

	/**
	 * A fragment that simply displays its number.
	 */
	public static class CountingFragment extends Fragment {
		int number;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// No arguments gives 1, but arguments without a "num" entry give 0, the default of
			// Bundle.getInt.
			number = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Passing false leaves attaching to the container, which adds the returned view
			// itself.
			View v = inflater.inflate(R.layout.hello_world, container, false);
			// A number of 3 is shown as "Fragment #3" over the gallery thumbnail background.
			View tv = v.findViewById(R.id.text);
			((TextView) tv).setText("Fragment #" + number);
			tv.setBackgroundDrawable(getResources().getDrawable(
					android.R.drawable.gallery_thumb));
			return v;
		}
	}
}
