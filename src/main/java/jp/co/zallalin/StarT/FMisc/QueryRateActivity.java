/*
 * Lets the user pick a country from a wheel dialog and then fetches and lists rates for it.
 * Tapping the rate button disables it and opens MyAlertDialogFragment, whose OK listener calls
 * onCountryPicked with a raw "|"-separated entry. applyCountry splits that entry into code, label
 * and flag name, updates the button and flag image, stores the region and starts an asynchronous
 * fetch. QueryRateResponseListener then stores the returned rates through Utils and calls
 * showResults, which writes them into the result text view. Dismissing the dialog enables the
 * button again.
 */
package jp.co.zallalin.StarT.FMisc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.List;

import jp.co.zallalin.StarT.Json.HttpFetcher;
import jp.co.zallalin.StarT.Json.RateInfo;
import jp.co.zallalin.StarT.Json.RequestParams;
import jp.co.zallalin.StarT.Json.ResultCallback;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.ApiFunctionId;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.Utilities.StarTDialogCallback;
import jp.co.zallalin.StarT.Utilities.Utils;

import kankan.wheel.widget.WheelView;

public class QueryRateActivity extends StarTActivity implements CountrySelectionListener, StarTDialogCallback {

    /**
     * Set in onDestroy and checked by QueryRateResponseListener, which returns without touching
     * any view once it is true.
     */
    boolean destroyed = false;
	private HttpFetcher queryJob;
	private ResultCallback callback = new QueryRateResponseListener(this);
	
	/**
	 * Label of the last picked entry; showResults passes it to each rate's getDisplayLabel.
	 */
	String buttonLabel = "";
	
    private String selectedEntry = "";
    /**
     * Holds the fourth field of the entry after applyCountry, URL-encoded when encoding succeeds.
     */
    private String countryCode = "";

	public QueryRateActivity() {
		super();
	}

	void showMessage(int title, int msg) {
		Utils.showMessage(this, title, msg);
	}

	private void setViewEnabled(int btnID, boolean enabled) {
		findViewById(btnID).setEnabled(enabled);
	}

	private void showLoading(boolean loading) {
		TextView tvResult = (TextView) findViewById(R.id.tvQueryRateResult);
		ProgressBar pbLoading = (ProgressBar) findViewById(R.id.pbQueryRateLoading);
		
		tvResult.setVisibility(loading ? View.GONE : View.VISIBLE);
		pbLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
	
	// Entries are "|"-separated: [1] flag drawable name, [2] label, [3] code
	private String parseFlagName(String entry) {
		// For "x| usa |United States| US " this gives "usa". A null entry or one with fewer than
		// two fields throws inside the try, which leaves the name empty.
		String flagName = "";
		try {
			String[] parts = entry.split("\\|");
			flagName = parts[1].trim();
		} catch (Exception e) {
		}
		return flagName;
	}
	
	@Override
	public void onCountrySelected(String country) {
        Toast.makeText(this, "Hi, " + country, Toast.LENGTH_SHORT).show();
	}
	
	public void showPicker() {
		this.showCountryDialog();
	}
	
    @Override
	public void onConfirm(DialogFragment dialog, int which) {
    	
	}

	@Override
	public void onCancel(DialogFragment dialog, int which) {
		
	}
	
	private void applyCountry(String entry, int index) {
		selectedEntry = entry;
		countryCode = parseCode(selectedEntry);
		buttonLabel = parseLabel(selectedEntry);
        
		try {
			// UTF-8 form encoding turns spaces into "+" and other reserved characters into %XX. If
			// it throws, the plain code is kept.
			countryCode = URLEncoder.encode(countryCode, "UTF-8");
        } catch (Exception e) {}
		
        ((Button)findViewById(R.id.buttonQueryRate)).setText(parseLabel(entry));
    	((ImageView) findViewById(R.id.ivQueryRateFlag)).setImageResource(getFlagResId(entry));
    	// The region is stored before the fetch starts; QueryRateResponseListener later replaces
    	// it with the region the server returns.
    	Utils.setRegion(countryCode);
    	requestRate();
	}
	
	/**
	 * The spinner shown here is hidden only by showResults, which runs only when a valid response
	 * arrives.
	 */
	public void onCountryPicked(String entry, int index) {
    	setViewEnabled(R.id.buttonQueryRate, true);
		showLoading(true);
    	
    	applyCountry(entry, index);
	}
	
	public void enableRateButton() {
		setViewEnabled(R.id.buttonQueryRate, true);
	}

	/**
	 * An empty entry gives R.drawable.unknown. A name with no matching drawable makes
	 * getIdentifier return 0, and R.drawable.unknown is returned then too.
	 */
	private int getFlagResId(String entry) {
		int resId = R.drawable.unknown;
		
		try {
			// A null entry throws on length() and is caught, so it also gives R.drawable.unknown.
			if (entry.length() > 0) {
				String flagName = parseFlagName(entry);
				resId = getResources().getIdentifier(flagName, "drawable", getPackageName());
				if (resId == 0) resId = R.drawable.unknown;
			}
		} catch (Exception e) {}
		
		return resId;
	}

	/**
	 * The rate button is disabled before the dialog opens, so a second tap cannot open another
	 * dialog on top of it.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonQueryRateBack:
			exit();
			break;
		case R.id.buttonQueryRate:
			setViewEnabled(R.id.buttonQueryRate, false);
			this.showPicker();
			break;
		}
	}

	private void exit() {
		finish();
	}

	private String parseLabel(String entry) {
		// Third field, trimmed: "x| usa |United States| US " gives "United States", and fewer than
		// three fields give "".
		String label = "";
		try {
			String[] parts = entry.split("\\|");
			label = parts[2].trim();
		} catch (Exception e) {
		}
		return label;
	}

	/**
	 * The query carries no extra parameters and its result goes to callback. An exception while
	 * building or starting the fetch is caught, and then no result arrives.
	 */
	private void requestRate() {
		try {
			queryJob = new HttpFetcher();
			String queryString = RequestParams.buildQueryString(this, ApiFunctionId.FUNC_ID_QUERYRATE, null);
			queryJob.fetchAsync(this, "com.zallalin.StarT.Json.Job.QUERYRATE", queryString, callback);
		} catch (Exception e) {}
	}
	
	private String parseCode(String entry) {
		// Fourth field, trimmed: the entry "x| usa |United States| US " gives "US".
		String code = "";
		try {
			String[] parts = entry.split("\\|");
			code = parts[3].trim();
		} catch (Exception e) {
		}
		return code;
	}

	/**
	 * Only resource ids go into the fragment's arguments, so it can be rebuilt from its Bundle.
	 */
	private void showCountryDialog() {
		MyAlertDialogFragment dlg = MyAlertDialogFragment.newInstance(R.string.text_button_misc_queryrate, R.string.blankString);
		dlg.show(this.getSupportFragmentManager(), "msg");
	}

	final void showResults() {
		showLoading(false);
		
		TextView tvResult = (TextView) findViewById(R.id.tvQueryRateResult);
    	// Cleared first, so a null or empty rate list leaves the text blank; with two rates the
    	// text is two labels, each ending in a newline.
    	tvResult.setText("");
    	List<RateInfo> rates = Utils.getRates();
    	if (rates != null && rates.size() > 0) {
    		String text = "";
    		for (int i = 0; i < rates.size(); i++) {
    			text = text + rates.get(i).getDisplayLabel(this, buttonLabel) + "\n";
    		}
    		tvResult.setText(text);
    	}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	setContentView(R.layout.activity_query_rate);
		
	}

    @Override
    protected void onStart() {
        super.onStart();
    }
 
    @Override
    protected void onStop() {
        super.onStop();
    }
 
    @Override
    protected void onDestroy() {
    	// Set before super.onDestroy, so any result that arrives afterwards finds it true.
    	this.destroyed = true;
        super.onDestroy();
    }
    
	/**
	 * Builds a dialog holding a five-row country wheel. The back key and outside taps do not close
	 * it, so it closes through its OK button, which passes the selected entry on through
	 * CountryPickListener.
	 */
	public static class MyAlertDialogFragment extends DialogFragment {
		
		public static MyAlertDialogFragment newInstance(int title, int msg) {
			MyAlertDialogFragment frag = new MyAlertDialogFragment();
			Bundle args = new Bundle();
			args.putInt("title", title);
			args.putInt("msg", msg);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final int title = getArguments().getInt("title");
			final int msg = getArguments().getInt("msg");
			
			// A new wheel and adapter are made each time the dialog is created, and the listener
			// keeps both so that OK reads this wheel's position.
			WheelView wv = new WheelView(getActivity());
			wv.setVisibleItems(5);
			CountryWheelAdapter adapter = new CountryWheelAdapter(this.getActivity());
			wv.setViewAdapter(adapter);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(wv)
			   .setPositiveButton(R.string.text_ok, new CountryPickListener(this, wv, adapter));
			builder.setCancelable(false);
			// DialogFragment sets its own cancelable flag on the dialog, so it is turned off here too.
			setCancelable(false);
			AlertDialog dlg = builder.create();
			dlg.setCanceledOnTouchOutside(false);
			return dlg;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
		}
		
		/**
		 * Runs for every close, including after OK, so the rate button ends up enabled whether or
		 * not a country was applied.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			((QueryRateActivity) this.getActivity()).enableRateButton();
			super.onDismiss(dialog);			
		}
	}
}
