package jp.co.zallalin.StarT.FMisc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.zallalin.StarT.R;

/**
 * Wheel over R.array.code_array. Entries use the same "|" layout as QueryRateActivity: field 1 is
 * the flag drawable name and field 2 is the label.
 */
class CountryWheelAdapter extends kankan.wheel.widget.adapters.AbstractWheelTextAdapter {
	// Country entries from R.array
	private String countries[];

	protected CountryWheelAdapter(Context context) {
	    super(context, R.layout.country_layout, 0);
	    loadCodes(context);
	    setItemTextResource(R.id.country_name);
	}
	
	private void loadCodes(Context context) {
	    countries = context.getResources().getStringArray(R.array.code_array);
	}
	
	  @Override
	  public int getItemsCount() {
	      return countries.length;
	  }
	 
	  @Override
	  public View getItem(int index, View cachedView, ViewGroup parent) {
	      View view = super.getItem(index, cachedView, parent);
	 
	      ImageView imageView = (ImageView) view.findViewById(R.id.flag);
	      // The flag is looked up by name for each row. An empty entry or an unknown name gets the
	      // unknown drawable.
	      imageView.setImageResource(getFlagResId(view.getContext(), countries[index]));
	 
	      return view;
	  }

	@Override
	protected CharSequence getItemText(int index) {
		// The row text is the label field, or "" when the field is missing.
		return parseLabel(countries[index]);
	}
	
	public String parseFlagName(Context context, String entry) {
		String flagName = "";
		try {
			String[] parts = entry.split("\\|");
			flagName = parts[1].trim();
		} catch (Exception e) {
		}
		return flagName;
	}
	
	public String parseLabel(String entry) {
		String label = "";
		try {
			String[] parts = entry.split("\\|");
			label = parts[2].trim();
		} catch (Exception e) {
		}
		return label;
	}
	
	public int getFlagResId(Context context, String entry) {
		int resId = R.drawable.unknown;
		
		try {
			if (entry.length() > 0) {
				String flagName = parseFlagName(context, entry);
				resId = context.getResources().getIdentifier(flagName, "drawable", context.getPackageName());
				if (resId == 0) resId = R.drawable.unknown;
			}
		} catch (Exception e) {}
		
		return resId;
	}
	
	/**
	 * Returns the whole raw entry, not just its code field; QueryRateActivity parses the code from
	 * it. index must be below getItemsCount().
	 */
	public String getEntry(int index) {
		return countries[index];
	}
}
