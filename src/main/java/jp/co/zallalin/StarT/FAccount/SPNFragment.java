/*
 * Lets the user pick a country on a wheel. The country button opens MyAlertDialogFragment, a
 * WheelView over CountryCodeAdapter, with this fragment as its target under request code 1. OK
 * goes to SpnWheelClickListener, which is given the dialog and the wheel. onWheelItemSelected is
 * the fragment's entry point for the picked index: it splits that code_array entry on '|', keeps
 * the dial code and labels the button.
 */
package jp.co.zallalin.StarT.FAccount;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.zallalin.StarT.R;

import kankan.wheel.widget.WheelView;

/**
 * Second step: the country picked on a wheel and the phone number typed into editTextSPN. The
 * activity reads both when buttonSetPhoneNoFinal is pressed.
 */
public class SPNFragment extends Fragment implements View.OnClickListener {

	/**
	 * Dial code of the picked country, e.g. "81". Empty until a country is picked.
	 */
	String countryCode = "";

	public SPNFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_spn, container, false);
		v.findViewById(R.id.buttonSpnCountry).setOnClickListener(this);
		return v;
	}

	/**
	 * Opens the country wheel.
	 */
	@Override
	public void onClick(View v) {
		// Setting this fragment as the target lets the dialog reach it after being shown through
		// the fragment manager.
		DialogFragment dialogFragment = new MyAlertDialogFragment();
		dialogFragment.setTargetFragment(this, 1);
		dialogFragment.show(getFragmentManager(), "wheel");
	}

	/**
	 * Takes the dial code (field 0 of the code_array entry) and shows the country on the button.
	 */
	void onWheelItemSelected(int index) {
		// split takes a regex, so the bar is escaped. Only fields 0 and 2 are read, so every entry
		// needs at least three fields. For example, an entry " 81 | x | Japan " gives countryCode
		// "81" and the label "(+81) Japan".
		String[] fields = getResources().getStringArray(R.array.code_array)[index].split("\\|");
		countryCode = fields[0].trim();
		((Button) getView().findViewById(R.id.buttonSpnCountry)).setText("(+" + countryCode + ") " + fields[2].trim());
	}

	public static class MyAlertDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			WheelView wheel = new WheelView(getActivity());
			// Five rows of the wheel show at once.
			wheel.setVisibleItems(5);
			wheel.setViewAdapter(new CountryCodeAdapter(getActivity()));
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(wheel).setPositiveButton(R.string.text_ok, new SpnWheelClickListener(this, wheel));
			return builder.create();
		}
	}
}
