/*
 * Runs the set-phone-number flow inside one fragment container. The steps are an intro fragment,
 * SPNFragment for entering the number, a confirm dialog, an activation code request, and finally
 * SPNFinalFragment. Button clicks reach onClick and move between the steps, while
 * Utils.newPhoneNo, newLocalPhoneNo and email carry the entered number out of the activity. The
 * activation reply returns through SetPhoneNoCallback, which hides the loading view and shows the
 * final fragment. Leaving sets RESULT_CANCELED, and the screen closes only when no phone number is
 * required or sound is enabled.
 */
package jp.co.zallalin.StarT.FAccount;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Arrays;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Json.HttpFetcher;
import jp.co.zallalin.StarT.Json.RequestParams;
import jp.co.zallalin.StarT.Json.ResultCallback;
import jp.co.zallalin.StarT.Utilities.ApiFunctionId;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.Utilities.Utils;

/**
 * set phone no, fire progress dialog and SPNIntroFragment,
 * parse user's phone number, country code and show confirm dialog,
 * callback of request activation code, loading and SPNFinalFragment,
 * verify error dialog.
 */
public class SetPhoneNoActivity extends StarTActivity {

	/**
	 * Read from the launching intent; while true, cancelAndFinish keeps the screen open unless
	 * Utils.soundEnabled is set.
	 */
	private boolean needPhoneNo = false;

	/**
	 * Display form "(+code)number", built by submitPhoneNo for the confirm dialog and cleared
	 * right after the dialog is created.
	 */
	private String fullPhoneNo ="";

	private String countryCode ="";

	/**
	 * Passed as the confirm dialog's title, but the confirm dialog replaces it with its own string
	 * resource.
	 */
	private String dialogTitle = "";

	/**
	 * Back stack name given to the SPNFragment transaction.
	 */
	private String backStackName = "SET_PHONE_NO";

	HttpFetcher apiRequest;
	ResultCallback jsonListener;
	{
		// Instance initializer, so the callback exists before onCreate and one instance serves
		// every activation request of this activity.
		jsonListener = new SetPhoneNoCallback(this);
	}

	/**
	 * show loading
	 * @param visible show loading
	 */
	final void showLoading(boolean visible){
		View vContent = findViewById(R.id.content_spn);
		View vLoading = findViewById(R.id.loading_spinner_spn);
		// If either view is absent, the resulting exception is swallowed and neither visibility
		// changes further.
		try {
			vLoading.setVisibility(visible?View.VISIBLE:View.GONE);
			vContent.setVisibility(visible?View.GONE:View.VISIBLE);
		} catch (Exception e) {
		}
	}

	private void submitPhoneNo()
	{
		//Get fullPhoneNo
		EditText etPhoneNo = (EditText) findViewById(R.id.editTextSPN);
		String phoneNo = etPhoneNo.getText().toString().trim();
		// An empty or blank entry returns without touching Utils or showing a dialog.
		if(phoneNo.length() <= 0)
			return;

		// The container must hold SPNFragment when Final is clicked, since its countryCode is read
		// here.
		SPNFragment spnFragment = (SPNFragment) getSupportFragmentManager().findFragmentById(R.id.container_setphoneno);
		countryCode = spnFragment.countryCode;

		if(countryCode.length() <= 0)
		{
		}
		if(phoneNo.length() <= 0)
		{
		}

		Utils.newPhoneNo = countryCode + phoneNo;
		// Keeps the number as typed, without country code, while newPhoneNo gets the code prefix
		// below.
		Utils.newLocalPhoneNo = phoneNo;
		Utils.email = "";

		// For example, code "44" with input "0123" gives "(+44)0123".
		fullPhoneNo = "(+" + countryCode + ")" + phoneNo;
		final String phoneNoWithoutHeadZero = Utils.trimLeadingZeros(SetPhoneNoActivity.this, phoneNo,-1);
		// The listed codes use the trimLeadingZeros result after the code; any other code keeps
		// the input as typed, so "44" and "0123" give "440123".
		if (Arrays.asList("886","852","82","81","86","853").contains(countryCode)){
			Utils.newPhoneNo = countryCode + phoneNoWithoutHeadZero;
		} else {
			Utils.newPhoneNo = countryCode + phoneNo;
		}
		showConfirmDialog();
	}

	private void showConfirmDialog(){
		DialogFragment alert = MyAlertDialogFragment.
			      newInstance(MyAlertDialogFragment.TYPE_CONFIRM, dialogTitle, fullPhoneNo);
			// The dialog gets fullPhoneNo at creation, so clearing the fields below does not
			// change what it shows; its OK button calls requestActivationCode.
			alert.show(getSupportFragmentManager(), "dialog");

		fullPhoneNo = "";
		countryCode = "";
	}

	public void showGenericError(){
		showVerifyError("Error Msg");
	}

	public void showVerifyError(String msg){
		//Show error dialog
		final String title = getResources().getString(R.string.text_spn_verify_error_title);
		// Title and message always come from resources, and the retry button of this dialog calls
		// onDialogCancel.
		final String errorMsg = getResources().getString(R.string.text_spn_verify_error_message);

		DialogFragment dialog = MyAlertDialogFragment.
			      newInstance(MyAlertDialogFragment.TYPE_RETRY, title, errorMsg);
			dialog.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * set back button is enable
	 * @param enable enable back button
	 */
	public void setBackButtonEnabled(boolean enable){
		Button btnBack = (Button) findViewById(R.id.buttonSetPhoneNoBack);
		btnBack.setEnabled(enable);
		// INVISIBLE rather than GONE keeps the button's layout space when it is disabled.
		btnBack.setVisibility(enable?View.VISIBLE:View.INVISIBLE);
	}

	/**
	 * show previous fragment
	 */
	public void goBack(){
		// Pops SPNFragment or SPNFinalFragment when one is on the back stack; on the intro
		// fragment the stack is empty, so back acts like close.
		if(!getSupportFragmentManager().popBackStackImmediate())
		{
			cancelAndFinish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	    // Every dialog id gets the same indeterminate loading dialog, which the user cannot
	    // cancel; showProgress uses id 0.
	    ProgressDialog dialog = new ProgressDialog(this);
	    dialog.setMessage(getResources().getString(R.string.text_web_loading));
	    dialog.setIndeterminate(true);
	    dialog.setCancelable(false);
	    return dialog;
	}

	public void showProgress( boolean visible ) {
		try {
			// showDialog creates the dialog once through onCreateDialog and reuses it; dismissing
			// before any show throws, and that is swallowed.
			if ( visible ) {
				this.showDialog( 0 );
			} else {
				this.dismissDialog( 0 );
			}
		} catch ( Exception e ) {
			//Ignore
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_phone_no);
		Intent i = getIntent();
		// Without the extra, needPhoneNo stays false and back or close always finishes.
		if(i.hasExtra("com.zallalin.StarT.Utilities.BROADCAST.NEED_SETPHONENO"))
			needPhoneNo = i.getBooleanExtra("com.zallalin.StarT.Utilities.BROADCAST.NEED_SETPHONENO",false);

		fullPhoneNo = "";
		countryCode = "";

		// Only on a fresh start; after recreation the fragment manager restores the current
		// fragment, so adding the intro again would stack a second one.
		if (savedInstanceState == null) {
			showIntroFragment();
		}
	}

	public void cancelAndFinish(){


		// The cancel result is set even when the screen stays open.
		setResult(RESULT_CANCELED, new Intent());

		if(Utils.soundEnabled)
			needPhoneNo = false;

		if(!needPhoneNo)
			finish();
	}

	@Override
	public void onBackPressed() {
		cancelAndFinish();
	}

	/**
	 * onClick event: {@link #goBack()}, {@link #cancelAndFinish},
	 * {@link #showGenericError}, {@link #submitPhoneNo}, {@link #showSpnFragment}
	 * @param v View, {@link android.view.View}
	 */
	public void onClick(View v) {
	    // Next leads from intro to entry, Final submits the number, Back pops a step and Close
	    // leaves.
	    switch (v.getId()) {
	     case R.id.buttonSetPhoneNoNext:
	    	 //Go to 2nd fragment
	    	 showSpnFragment();
	    	 break;
	    case R.id.buttonSetPhoneNoBack:
	    	goBack();
	    	break;
	    case R.id.buttonSetPhoneNoClose:
	    	cancelAndFinish();
	    	break;
	    case R.id.buttonSetPhoneNoDone:

	    	showGenericError();

	    	break;
	    case R.id.buttonSetPhoneNoFinal:
	    	submitPhoneNo();
	    	break;
	    }
	}

	/**
	 * show first fragment - SPNIntroFragment
	 */
	public void showIntroFragment(){
		// Clears any number left from an earlier run before the flow starts again.
		Utils.newPhoneNo = "";
        Utils.newLocalPhoneNo = "";
        Utils.email = "";

        // The progress dialog stays until the intro page finishes loading and SpnWebViewClient
        // hides it.
        showProgress( true );

		if(findViewById(R.id.container_setphoneno) != null)
		{
			SPNIntroFragment introFragment = new SPNIntroFragment();
			introFragment.setArguments(getIntent().getExtras());
			// Added without a back stack entry, so back from the intro reaches cancelAndFinish.
			getSupportFragmentManager().beginTransaction().add(R.id.container_setphoneno,introFragment).commit();
		}
	}

	/**
	 * logic focus to 2nd, show SPNFragment
	 */
	public void showSpnFragment(){

		//Replace fragment by SPNFragment
		if(findViewById(R.id.container_setphoneno)!=null){
			SPNFragment spnFragment = new SPNFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container_setphoneno, spnFragment);
			// On the back stack, so goBack returns from the entry fragment to the intro fragment.
			transaction.addToBackStack(backStackName);
			transaction.commit();
		}

	}

	/**
	 * logic focus to the end, showSPNFinalFragment
	 */
	public void showFinalFragment(){
		//Replace fragment by SPNFinalFragment
		if(findViewById(R.id.container_setphoneno)!=null){
			SPNFinalFragment finalFragment = new SPNFinalFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container_setphoneno, finalFragment);
			// Also on the back stack, so back from the final fragment returns to SPNFragment.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	/**
	 * request activation code
	 */
	public void requestActivationCode ()
	{
			//loading view
			showLoading(true);

			// Only the function id is sent; the reply goes to jsonListener, the SetPhoneNoCallback
			// created with this activity.
			String reqStr = RequestParams.buildQueryString(this, ApiFunctionId.FUNC_ID_REQUESTACTIVATIONCODE, null);
			apiRequest = new HttpFetcher();
	        // The loading view stays on until SetPhoneNoCallback turns it off and shows the final
	        // fragment.
	        apiRequest.fetchAsync( this, "com.zallalin.StarT.Json.Job.REQUESTACTIVATIONCODE", reqStr, jsonListener );

	}

	public void onDialogCancel()
	{

	}

	/**
	 * show confirm or retry dialog
	 *
	 */
	public static class MyAlertDialogFragment extends DialogFragment {

		/**
		 * TYPE_CONFIRM shows OK and Cancel, TYPE_RETRY only a retry button, and any other value
		 * shows no buttons but the confirm texts.
		 */
		public static int TYPE_CONFIRM = 0;
		public static int TYPE_RETRY = 1;

		/**
		 * Values travel in the arguments bundle, so the dialog can rebuild itself after
		 * recreation.
		 */
		public static MyAlertDialogFragment newInstance(int nType, String title, String msg) {
			MyAlertDialogFragment frag = new MyAlertDialogFragment();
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

		    // For every type except retry, the title becomes a resource and msg is appended to the
		    // confirm text, so "(+44)0123" follows the confirmation message.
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
		    if(type == TYPE_CONFIRM)
		    {
		    	  builder.setPositiveButton(R.string.text_ok, new ConfirmClickListener(this));
		          builder.setNegativeButton(R.string.text_cancel, new CancelClickListener(this));
		    }else if(type == TYPE_RETRY){
		    	builder.setNegativeButton(R.string.text_retry, new RetryClickListener(this));
		    }
		    // Neither back nor a touch outside closes it, so for both types a button is the only
		    // way to leave.
		    builder.setCancelable(false);

		    dialog = builder.create();
		    dialog.setCanceledOnTouchOutside(false);

		    return dialog;
		}
	}
}
