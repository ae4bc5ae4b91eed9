/*
 * Shows a five-row WheelView over CountryFlagAdapter. OK goes to PickFlagClickListener together
 * with the fragment, the wheel and the adapter. The host activity must implement PickFlagListener,
 * because onAttach casts it.
 */
package jp.co.zallalin.StarT.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.co.zallalin.StarT.R;
import kankan.wheel.widget.WheelView;

/**
 * Region wheel over R.array.code_array; OK hands the pick to the activity's PickFlagListener.
 */
public class PickFlagDialogFragment extends DialogFragment {
	PickFlagListener listener;

	public static PickFlagDialogFragment newInstance(int title, int msg) {
		PickFlagDialogFragment fragment = new PickFlagDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("msg", msg);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement PickFlagListener throws ClassCastException on attach.
		listener = (PickFlagListener) activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		WheelView wheel = new WheelView(getActivity());
		wheel.setVisibleItems(5);
		CountryFlagAdapter adapter = new CountryFlagAdapter(getActivity());
		wheel.setViewAdapter(adapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The same adapter instance that feeds the wheel is handed to the listener with it.
		builder.setView(wheel).setPositiveButton(R.string.text_ok, new PickFlagClickListener(this, wheel, adapter));
		return builder.create();
	}
}
