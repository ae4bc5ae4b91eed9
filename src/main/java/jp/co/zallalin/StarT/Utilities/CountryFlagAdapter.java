/*
 * Feeds a wheel widget from the code_array string resource, where each entry is split on '|' into
 * code, flag drawable name and display name. Each row shows the name and a flag image whose
 * drawable is looked up by name at bind time. The wheel indexes codeEntries directly, so counts
 * and positions include every entry, including those left out of the two maps.
 */
package jp.co.zallalin.StarT.Utilities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;

import jp.co.zallalin.StarT.R;

public class CountryFlagAdapter extends kankan.wheel.widget.adapters.AbstractWheelTextAdapter {
	
	private String[] codeEntries;
	private HashMap nameMap;
	private HashMap flagMap;
	/**
	 * Entries whose parsed code equals this value are not put into nameMap or flagMap.
	 */
	private final String unknownCode = "00000";
	final int flagWidth = 60;
	final int flagHeight = 36;
	final ViewGroup.LayoutParams flagLayoutParams;
	
	protected CountryFlagAdapter(Context context) {
		// The 0 leaves the text view unset until setItemTextResource names R.id.country_name.
		super(context, R.layout.country_layout, 0);
		flagLayoutParams = new ViewGroup.LayoutParams(flagWidth, flagHeight);
		
		loadCountries(context);
		
		setItemTextResource(R.id.country_name);
	}
	
	private void loadCountries(Context context) {
		
		codeEntries = context.getResources().getStringArray(R.array.code_array);
		 
		nameMap = new HashMap();
		flagMap = new HashMap();
		for (int i = 0; i < codeEntries.length; i++) {
			String codeEntry = codeEntries[i];
			
			if ( unknownCode.equals(parseCode(context, codeEntry)) ) continue;
			
			nameMap.put(parseCode(context, codeEntry), parseName(codeEntry));
			flagMap.put(parseCode(context, codeEntry), parseFlagName(context, codeEntry));
		}
	}
	
	@Override
	public int getItemsCount() {
		return codeEntries.length;
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
	    View view = super.getItem(index, cachedView, parent);
	    ImageView flag = (ImageView) view.findViewById(R.id.flag);
	    // The flag is set on every bind, so a recycled cachedView never keeps another row's image.
	    flag.setImageResource(lookupFlagResource(view.getContext(), codeEntries[index]));
	    return view;
	}
	
	@Override
	protected CharSequence getItemText(int index) {
	    return parseName(codeEntries[index]);
	}
	
	public String getCodeAt(Context context, int index) {
		return parseCode(context, codeEntries[index]);
	}
	
	/**
	 * Example: the entry "33 | fr | France" gives code "33", flag name "fr" and name "France". A
	 * missing field makes the split index throw, and the method returns "" instead.
	 */
	public String parseCode(Context context, String codeEntry) {
		String code = "";
		try { code = codeEntry.split("\\|")[0].trim(); } catch(Exception e) {}
		return code;
	}
	
	public String parseName(String codeEntry) {
		String name = "";
		try { name = codeEntry.split("\\|")[2].trim(); } catch(Exception e) {}
		return name;
	}
	
	public int getFlagResourceAt(Context context, int index) {
		return lookupFlagResource(context, codeEntries[index]);
	}
	
	public String parseFlagName(Context context, String codeEntry) {
		String flagName = "";
		try { flagName = codeEntry.split("\\|")[1].trim(); } catch(Exception e) {}
		return flagName;
	}

	/**
	 * Falls back to R.drawable.unknown for an empty entry or any exception. getIdentifier returns
	 * 0 when no drawable has that name, and that 0 is returned unchanged.
	 */
	public int lookupFlagResource(Context context, String codeEntry) {
		int id = R.drawable.unknown;
		try {
			if ( codeEntry.length() > 0 ) {
				String flagName = parseFlagName(context, codeEntry);
				id = context.getResources().getIdentifier(flagName, "drawable", context.getPackageName());
			}
		} catch (Exception e) {}
		return id;
	}
	
}
