/*
 * Dial pad screen. Key presses build dialNumber, which PhoneNumberFormatter splits into an area
 * prefix (regionNumber) and subscriber digits (dialDigits), shown in two labels with a flag.
 * Dialing checks the line state, registration and callActive in Utils, saves the entry as the last
 * call, clears the pad and starts DialingActivity with the full number. Pressing dial on an empty
 * pad restores the saved last call instead. A static PjsuaCallbackHandler wrapping this instance's
 * DialpadHandler is registered with Utils in onActivityCreated, and notifyCallStatus relays call
 * states as local broadcasts.
 */
package jp.co.zallalin.StarT.FCall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Json.NetworkChangeReceiver;
import jp.co.zallalin.StarT.Utilities.CountryAdapter;
import jp.co.zallalin.StarT.Utilities.PhoneNumberFormatter;
import jp.co.zallalin.StarT.Utilities.Utils;
import jp.co.zallalin.StarT.call.CallState;

import kankan.wheel.widget.WheelView;

/**
 * Activities containing this fragment MUST implement the {@link DialpadListener}
 * interface.
 */
public class DialpadFragment extends Fragment implements View.OnClickListener {

    /**
     * The host activity cast to DialpadListener, set in onAttach and cleared in onDetach.
     */
    private DialpadListener listener;

    /**
     * Set in onAttach; kept after onDetach, so call status still goes out while detached.
     */
    private Context appContext;

    /**
     * Static, so it is created once per process and shared by every instance. Each
     * onActivityCreated points it at its own handler and registers it with Utils again.
     */
    private static PjsuaCallbackHandler eventListener;
    
    /**
     * The whole entry, prefix plus subscriber digits. After each key press, region pick or restore
     * it equals regionNumber + dialDigits, and its length decides whether dial calls out or
     * restores.
     */
    protected String dialNumber="";
    /**
     * Created in onCreate, so any method that uses it must not run earlier.
     */
    PhoneNumberFormatter numberHelper=null;
    String regionNumber="";
    String dialDigits="";
    
    /**
     * One handler per instance; onActivityCreated hands it to the shared static callback handler.
     */
    private DialpadHandler eventHandler=new DialpadHandler(this);
    
	/**
	 * Registered with the activity in onCreate and unregistered in onDestroy.
	 */
	private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
	

    /**
     * The image is looked up in the activity's views, so a missing view is skipped rather than
     * failing.
     */
    private void setFlagResource(int resId) {
    	ImageView img = (ImageView) getActivity().findViewById(R.id.imageViewFlag);
    	if (img!=null) img.setImageResource(resId);    	
    }

    /**
     * The flag comes from numberHelper's current number, so numberHelper must already hold the
     * number that matches this prefix.
     */
    private void showRegionNumber(String regionnumber) {
    	regionNumber=regionnumber;
    	TextView tv = (TextView) getActivity().findViewById(R.id.tvRegionNumber);
    	if (tv!=null) tv.setText(regionnumber);
    	setFlagResource(numberHelper.getFlagId());
    }
    
    private void setViewEnabled(int viewId, boolean enabled) {
    }
    
    /**
     * Shows Utils.registered as the online state. Errors are swallowed, e.g. when the fragment is
     * no longer attached and resources cannot be read.
     */
    private void showOnlineStatus(boolean online) {
    	try {
    	TextView tv = (TextView) getActivity().findViewById(R.id.tvOnLineStatus);
    	if (tv!=null) {    		
    		tv.setText(getResources().getString(online?R.string.text_appstatus_online:R.string.text_appstatus_offline));
    		tv.setTextColor(online?Color.GREEN:Color.RED);
    	}
    	} catch (Exception e) {
    	}
    }

    /**
     * Only stores and shows the subscriber digits; dialNumber is left as it is.
     */
    private void showDialNumber(String dialnumber) {
    	dialDigits=dialnumber;
    	TextView tv = (TextView) getActivity().findViewById(R.id.tvDialNumber);
    	if (tv!=null) tv.setText(dialDigits);
    }

    private void resetConnectionState() {
    	Utils.verified=true;
    	showOnlineStatus(Utils.registered);
    }
    
    /**
     * Resets the three number fields, both labels and the flag to the unknown image. numberHelper
     * is not reset, so it keeps the previous number until its next setNumber.
     */
    final void clearDialpad() {
    	Utils.verified=true;
    	dialNumber="";
    	regionNumber="";
    	dialDigits="";
    	TextView tvRegion = (TextView) getActivity().findViewById(R.id.tvRegionNumber);
    	if (tvRegion!=null) tvRegion.setText(regionNumber);
    	TextView tvDial = (TextView) getActivity().findViewById(R.id.tvDialNumber);
    	if (tvDial!=null) tvDial.setText(dialDigits);
    	ImageView img = (ImageView) getActivity().findViewById(R.id.imageViewFlag);
    	if (img!=null) img.setImageResource(R.drawable.unknown);
    	showOnlineStatus(Utils.registered);    	
    }
    
    
    /**
     * The dialog targets this fragment with request code 1, which lets its onDismiss call back
     * through getTargetFragment.
     */
    private void showRateQueryDialog() {
    	DialogFragment dialogFragment = MyAlertDialogFragment.newInstance(R.string.text_button_misc_queryrate,R.string.blankString);
        dialogFragment.setTargetFragment(this, 1);
        dialogFragment.show(getFragmentManager(), "msg");
    }
    
    public void openContact() {
    	// Asks the contacts app to show or create a contact for the tel: URI of the current
    	// dialNumber.
    	Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT);
    	intent.setData(Uri.parse("tel:"+dialNumber));        	
    	startActivity(intent);
    }    
    
    /**
     * Uses appContext, not the activity, so it can run while the fragment is detached.
     */
    public void notifyCallStatus(int callId, int callState) {
    	// state 6 ends the call
    	if (callState==6) {
    		Utils.callId=-1;
    		Utils.callee="";
    	}
    	try {
    		// The intent carries the notify action and the job name, plus the call id and state as
    		// extras for receivers to read. Any exception is swallowed, e.g. when appContext is
    		// still null because onAttach has not run.
    		Intent intent=new Intent(appContext,DialingActivity.class);
    		intent.setAction("com.zallalin.StarT.Utilities.BROADCAST.NOTIFY").
    		putExtra("com.zallalin.StarT.Utilities.Job.NAME","com.zallalin.StarT.Json.Job.UPDATECALLINGSTATUS").
    		putExtra("com.zallalin.StarT.Utilities.Job.CALL_ID",callId).
    		putExtra("com.zallalin.StarT.Utilities.Job.MSG_ID", callState);    		
    		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    	} catch (Exception e) {}
    }
    
    /**
     * showRegionNumber runs before setNumber and so takes its flag from the old number. The
     * explicit flagId applied afterwards replaces it. Example: region "81" with digits "312345678"
     * gives dialNumber "81312345678".
     */
    public void applyRegionSelection(int flagId, String regionNumber) {
		showRegionNumber(regionNumber);
		this.regionNumber=regionNumber;
		dialNumber=this.regionNumber+this.dialDigits;
		numberHelper.setNumber(getActivity(), dialNumber);
		setFlagResource(flagId);
		setViewEnabled(R.id.imageViewFlag,true);    		
    }
    
    /**
     * The connected flag is not used; the label always reflects Utils.registered.
     */
    public void onNetworkChanged(Context context, boolean connected) {
		showOnlineStatus(Utils.registered);    	
    }
    
    /**
     * Does nothing on an empty entry.
     */
    public void saveContact(View view) {
    	if (dialNumber.length()>0) openContact();    	
    };
    
	/**
	 * Copies the prefix and digits into Utils and persists them as the last call for restoreState.
	 */
	public void saveState() {
		Utils.lastRegion = regionNumber;
		Utils.lastPhone = dialDigits;
		Utils.saveLastCall(getActivity());
	}
    
	/**
	 * setNumber runs before showRegionNumber so the flag shown matches the restored number.
	 */
	public void restoreState() {
		regionNumber=Utils.lastRegion;
		dialDigits = Utils.lastPhone;
		dialNumber=regionNumber+dialDigits;
		numberHelper.setNumber(getActivity(), dialNumber);
		showRegionNumber(regionNumber);
		showDialNumber(dialDigits);
	}
    
    /**
     * The checks run in order: the line must be DISCONNECTED, Utils.registered must be true, and
     * no call may be active.
     */
    public void dialCall() {
		if (CallState.DISCONNECTED!=Utils.connectionState) Toast.makeText(getActivity(), R.string.error_line_busy, Toast.LENGTH_LONG).show();    			
		else if (!Utils.registered) Toast.makeText(getActivity(), R.string.error_net, Toast.LENGTH_LONG).show();    			
		else if (!Utils.callActive) {
			// callActive is set before DialingActivity starts, so a second dial press is refused
			// while a call is active.
			Utils.callActive=true;
			setViewEnabled(R.id.imageButtonDial,false);
			// The full number is read before saveState and clearDialpad empty the pad.
			String fullNumber = numberHelper.getFullNumber();
			saveState();
			clearDialpad();
			Intent intent=new Intent(getActivity(),DialingActivity.class);
			intent.putExtra("phoneNo", fullNumber);
    		startActivity(intent);
		} 	
    }
    
    public void onRegionDialogDismissed() {
		setViewEnabled(R.id.imageViewFlag,true);    		    	
    }
    
    /**
     * Country wheel dialog opened from the flag. Its target fragment must be a DialpadFragment,
     * because onDismiss casts to one.
     */
    public static class MyAlertDialogFragment extends DialogFragment {

        /**
         * Title and message ids are kept in the arguments Bundle, which the fragment manager keeps
         * when it recreates the fragment.
         */
        public static MyAlertDialogFragment newInstance(int title, int msg) {
            MyAlertDialogFragment fragment = new MyAlertDialogFragment();
            Bundle args = new Bundle();
            args.putInt("title", title);
            args.putInt("msg", msg);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
        }
        
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            WheelView wheel = new WheelView(getActivity());
            wheel.setVisibleItems(5);
            CountryAdapter countryAdapter=new CountryAdapter(getActivity());
            wheel.setViewAdapter(countryAdapter);
            AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
            // The only button is OK, and WheelPickListener receives the wheel and its adapter to
            // read the chosen entry.
            builder.setView(wheel).setPositiveButton(R.string.text_ok, new WheelPickListener(this,wheel,countryAdapter));
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            // Touches outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            ((DialpadFragment) getTargetFragment()).onRegionDialogDismissed();
            super.onDismiss(dialog);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        // The handler is created once and then wraps the eventHandler of the newest instance.
        if (eventListener == null) eventListener = new PjsuaCallbackHandler(eventHandler);
        else eventListener.setHandler(eventHandler);
        // Registering again on each onActivityCreated keeps Utils routing call events to the
        // newest instance's handler.
        Utils.setCallback(eventListener);    	
    }
    
    public DialpadFragment() {
        // Required empty public constructor
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context outlives the activity and is what notifyCallStatus uses.
        appContext = activity.getApplicationContext();
        try {
            // A host that does not implement DialpadListener fails at attach time with a
            // ClassCastException carrying its name.
            listener = (DialpadListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
    	// Kept so the number is re-split only when a key actually changed it.
    	String prevNumber=dialNumber;
    	switch (v.getId()) {
    	case R.id.imageViewFlag: {
    		// The flag opens the country wheel dialog instead of editing the number.
    		setViewEnabled(R.id.imageViewFlag,false);    		    		
    		showRateQueryDialog();
    		} break;
        case  R.id.imageButton0: dialNumber+="0"; break;
        case  R.id.imageButton1: dialNumber+="1"; break;
        case  R.id.imageButton2: dialNumber+="2"; break;
        case  R.id.imageButton3: dialNumber+="3"; break;
        case  R.id.imageButton4: dialNumber+="4"; break;
        case  R.id.imageButton5: dialNumber+="5"; break;
        case  R.id.imageButton6: dialNumber+="6"; break;
        case  R.id.imageButton7: dialNumber+="7"; break;
        case  R.id.imageButton8: dialNumber+="8"; break;
        case  R.id.imageButton9: dialNumber+="9"; break;
        case  R.id.imageButtonAsterisk: dialNumber+="*"; break;
        case  R.id.imageButtonNumberSign: dialNumber+="#"; break;
        // Save and dial return early and skip the re-split below.
        case R.id.imageButtonSave: saveContact(v); return;
        case R.id.imageButtonDial: {
        	// A non-empty entry dials; an empty one brings back the last saved call.
        	if (dialNumber.length()>0) dialCall();
        	else {
        		restoreState();
        	}
        }
        return;
        case  R.id.imageButtonDel:
        	// Removes the last character, e.g. "8131" becomes "813"; an empty entry stays empty.
        	if (dialNumber.length()>0) dialNumber=dialNumber.substring(0, dialNumber.length()-1);
        	break;
        default: break;
        }
      	if (!prevNumber.equals(dialNumber)) {
      		// The changed number is split again, and dialNumber is rebuilt from the prefix and
      		// subscriber part so it matches both labels. setNumber runs first so the flag follows
      		// the new prefix.
      		numberHelper.setNumber(getActivity(), dialNumber);
       		dialNumber=numberHelper.getAreaPrefix()+numberHelper.getSubscriberNumber();
       		showRegionNumber(numberHelper.getAreaPrefix());
       		showDialNumber(numberHelper.getSubscriberNumber());
      	}
        if (dialNumber.length()>100) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Built with the still-empty dialNumber, before any key press.
        numberHelper=new PhoneNumberFormatter(getActivity(),dialNumber);
        getArguments();
    	// Loads the saved last call into Utils so an empty-pad dial press can restore it.
    	Utils.loadLastCall(getActivity());
    	IntentFilter intentFilter = new IntentFilter();
    	// The receiver is notified on connectivity changes and when the user unlocks the device.
    	intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    	intentFilter.addAction(Intent.ACTION_USER_PRESENT);
    	getActivity().registerReceiver(networkReceiver, intentFilter);    	
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    		Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dialpad, container, false);
        // Both click and long-click listeners go on the delete key. If any view is missing or of
        // another type, the remaining registrations are skipped and the view is still returned.
        try {
        ((ImageButton)view.findViewById(R.id.imageButtonDel)).setOnLongClickListener(new DelLongClickListener(this));
        ((ImageView)view.findViewById(R.id.imageViewFlag)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.imageButton0)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.imageButton1)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.imageButton2)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.imageButton3)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.imageButton4)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.imageButton5)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.imageButton6)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.imageButton7)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.imageButton8)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.imageButton9)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.imageButtonAsterisk)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.imageButtonNumberSign)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.imageButtonDial)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.imageButtonSave)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.imageButtonDel)).setOnClickListener(this);
        } catch (Exception e) {
        	
        }
        return view;
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registration in onCreate.
    	getActivity().unregisterReceiver(networkReceiver);
    	
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(networkReceiver);
    }

    @Override
    public void onStart() {
    	super.onStart();
		// Each start shows the registration state and empties the pad, so a typed number does not
		// survive a stop and restart; only the saved last call can bring it back.
		resetConnectionState();
clearDialpad();
		setViewEnabled(R.id.imageViewFlag,true);    		    	
		setViewEnabled(R.id.imageButtonDial, true);    		    	
    }
    
    @Override
    public void onStop() {
    	super.onStop();    	
    }

}
