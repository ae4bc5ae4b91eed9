/*
 * Builds an alert dialog that cannot be cancelled, with its title, message and buttons chosen by a
 * type code stored in the fragment arguments. The host activity must implement
 * StarTDialogCallback, and onAttach stores it as listener. newInstanceWithCode records a request
 * code in a static field before building, so every instance shares one code and the most recent
 * call sets it.
 */
package jp.co.zallalin.StarT.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.co.zallalin.StarT.R;

public class StarTDialogFragment extends DialogFragment {
	StarTDialogCallback listener;
	static int requestCode = 0;

	public static StarTDialogFragment newInstanceWithCode(int type, int code, String title, String msg) {
		requestCode = code;
		return newInstance(type, title, msg);
	}
	public static StarTDialogFragment newInstance(int type, String title, String msg) {
		StarTDialogFragment frag = new StarTDialogFragment();
		// Arguments, unlike fields, are restored by the framework when the fragment is recreated,
		// which is why onCreateDialog reads them back from this bundle.
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("title", title);
		args.putString("msg", msg);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (StarTDialogCallback)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
		}

		return;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString("title");
		String message = getArguments().getString("msg");
		int type = getArguments().getInt("type");

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setIcon(R.drawable.ic_launcher).setTitle(title).setMessage(message);
		// Types 3 and 0 both show OK and Cancel but with different listeners; type 1 shows only
		// Retry and type 2 only OK, each on the negative button; any other type gets no buttons.
		if (type == 3) {
			builder.setPositiveButton(R.string.text_ok, new YesClickListener(this));
			builder.setNegativeButton(R.string.text_cancel, new NoClickListener(this));
		} else if (type == 0) {
			builder.setPositiveButton(R.string.text_ok, new OkResultClickListener(this));
			builder.setNegativeButton(R.string.text_cancel, new CancelResultClickListener(this));
		} else if (type == 1) {
			builder.setNegativeButton(R.string.text_retry, new ConfirmResultClickListener(this));
		} else if (type == 2) {
			builder.setNegativeButton(R.string.text_ok, new CancelClickListener(this));
		}
		// Set on the fragment, the builder and the dialog, so Back and outside touches do not close it.
		setCancelable(false);
		builder.setCancelable(false);
		
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		return dialog;
	}
}
