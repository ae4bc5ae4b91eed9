package jp.co.zallalin.StarT.FAccount;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.co.zallalin.StarT.R;

/**
 * show confirm or retry dialog
 *
 */
public class SetPhoneNoActivity$MyAlertDialogFragment extends DialogFragment {

	/**
	 * Dialog kinds for newInstance. They are kept in the arguments, so they survive recreation.
	 */
	public static int TYPE_CONFIRM = 0;
	public static int TYPE_RETRY = 1;

	/**
	 * Values go through the arguments bundle so the framework can rebuild the fragment with them.
	 */
	public static SetPhoneNoActivity$MyAlertDialogFragment newInstance(int nType, String title, String msg) {
		SetPhoneNoActivity$MyAlertDialogFragment frag = new SetPhoneNoActivity$MyAlertDialogFragment();
		Bundle args = new Bundle();
		args.putInt("type", nType);
		args.putString("title", title);
		args.putString("msg", msg);
		frag.setArguments(args);
	    return frag;
	}

	/**
	 * create the dialog
	 * @param savedInstanceState save instance state
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    String title = getArguments().getString("title");
	    String msg =    getArguments().getString("msg");
	    int type = getArguments().getInt("type");

	    // Any type other than retry replaces the title with the confirm title and appends msg to
	    // the confirm message, e.g. (+81)0901234567.
	    if(type != TYPE_RETRY)
	    {
	    	 title = getResources().getString(R.string.text_confirm_phoneno_title);
			 msg = getResources().getString(R.string.text_confirm_phoneno_message)+msg;
	    }

	    AlertDialog dialog ;
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setIcon(R.drawable.ic_launcher)
	           .setTitle(title)
	           .setMessage(msg);
	    // Confirm offers OK, which requests the code, and Cancel. Retry offers one button.
	    if(type == TYPE_CONFIRM)
	    {
	    	  builder.setPositiveButton(R.string.text_ok, new ConfirmClickListener(this));
	          builder.setNegativeButton(R.string.text_cancel, new CancelClickListener(this));
	    }else if(type == TYPE_RETRY){
	    	builder.setNegativeButton(R.string.text_retry, new RetryClickListener(this));
	    }
	    // Back and outside touches cannot close it, so a button must be pressed.
	    builder.setCancelable(false);

	    dialog = builder.create();
	    dialog.setCanceledOnTouchOutside(false);

	    return dialog;
	}
}
