package jp.co.zallalin.StarT.FAccount;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.zallalin.StarT.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter over the code_array string resource. Each row shows a flag image and a country
 * name.
 */
class CountryCodeAdapter extends AbstractWheelTextAdapter {

	// Country entries split by '|': field 1 is the flag drawable name, field 2 the country name.
	private String codes[];
	
	protected CountryCodeAdapter(Context context) {
		super(context, R.layout.country_layout, 0);
		
		// Codes must be loaded before the wheel asks for the item count or text.
		loadCodes(context);
		setItemTextResource(R.id.country_name);
	}

	// Loads the country entries into the codes array.
	private void loadCodes(Context context) {
	    codes = context.getResources().getStringArray(R.array.code_array);
	}
	
	@Override
	public int getItemsCount() {
		return codes.length;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// The parent builds or reuses the row and sets its text. The flag is then set on that row.
		View view = super.getItem(index, cachedView, parent);
		ImageView img = (ImageView) view.findViewById(R.id.flag);
		img.setImageResource(getFlagResId(view.getContext(), codes[index]));
		return view;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return getCountryName(codes[index]);
	}
	
	/**
	 * Returns an empty string when the entry has fewer than two '|' fields, e.g. "a|b" gives "b"
	 * and "a" gives "".
	 */
	public String getFlagName(Context ctx, String entry) { 
		String result="";
	    try {
	    	String[] elements = entry.split("\\|");
		    result=elements[1].trim();
	    } catch (Exception e2) {}
	    return result;
	}
	
	/**
	 * Needs at least three '|' fields. Otherwise it returns an empty string, so the wheel shows a
	 * blank name.
	 */
	public String getCountryName(String entry) { 
		String result="";
	    try {
	    	String[] elements = entry.split("\\|");
		    result=elements[2].trim();
	    } catch (Exception e2) {}
	    return result;
	}

	/**
	 * An empty entry keeps the unknown flag drawable. Otherwise the drawable is looked up by the
	 * flag name in this package, and a name with no drawable keeps the unknown one too.
	 */
	public int getFlagResId(Context context, String entry) { 
		int resid=R.drawable.unknown;
		try {
			if (entry.length()>0) {
				String flagname=getFlagName(context, entry);
			    int flagId = context.getResources().getIdentifier(flagname, "drawable", context.getPackageName());
			    if (flagId!=0) resid=flagId;
			}
		} catch (Exception e2) {}
		return resid;	    
	}
		
	

}
