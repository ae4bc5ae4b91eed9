/*
 * Feeds a wheel picker with country rows read from the regions provider. The constructor loads
 * every row into a list once, and each later call reads that list by index. Each row becomes a
 * CountryItem holding a flag drawable id, a region code and a display name. The display name is
 * taken from the column whose name Utils.getRegionCode returns. Lookups by index fall back to an
 * empty string or the unknown flag when the index has no item.
 */
package jp.co.zallalin.StarT.Utilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.co.zallalin.StarT.R;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CountryAdapter extends AbstractWheelTextAdapter {
	/**
	 * Filled by loadCountries in cursor order, so the provider's _id order is the wheel's item
	 * order.
	 */
	List countries = new ArrayList();
	String sortOrder = "_id ASC";
	String columns[] = null;
	//--------------------------------------------------------------------
	public CountryAdapter(Context context) {
		// The item text resource is passed as 0 here and set after the list is loaded, so
		// getItemText fills the country_name view of each item.
		super(context, R.layout.country_layout, 0);
		loadCountries(context);
		setItemTextResource(R.id.country_name);
	}

	private void loadCountries(Context context) {
		CountryItem country = null;
		String	select = null;
		String[]	selArgs = null;
		int	id;
		String	regionCode;
		String	name;
		String	lang;
    	Cursor cursor = null;
		
    	countries.clear();
    	
		// The region code doubles as a column name, so each row's display name comes from the
		// column for the current code.
		lang = Utils.getRegionCode(context);
	    columns = new String[] {"_id", "drawableName", "regionCode", "queryName", lang};
    	Uri url = StarTCPRegions.contentUri;
    	
        // A null cursor makes getCount throw inside the try, and the catch leaves the list empty;
        // an exception in the middle of the loop leaves the rows read so far.
        cursor = context.getContentResolver().query(url, columns, select, selArgs, sortOrder);
    	try {
	    	if (cursor.getCount() > 0) {
	            while(cursor.moveToNext()) {
	            	// The drawable name is turned into a resource id at load time, so each item
	            	// stores an int.
	            	id = Utils.getDrawableId(context, cursor.getString(cursor.getColumnIndex("drawableName")));
	            	regionCode = cursor.getString(cursor.getColumnIndex("regionCode"));
	            	name = cursor.getString(cursor.getColumnIndex(lang));
	            	country = new CountryItem(id, regionCode, name);
	            	countries.add(country);
	    		}
	    	}
    	} catch (Exception e) {
    		
    	} finally {
    		if(cursor != null && !cursor.isClosed())
    			cursor.close();
    	}
		return;
	}
	//--------------------------------------------------------------------
	@Override
	public int getItemsCount() {
		return countries.size();
	}
	//--------------------------------------------------------------------
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// super.getItem inflates or reuses the country_layout view and sets its text; this step
		// adds the flag image and leaves the image unchanged if the lookup throws.
		View view = super.getItem(index, cachedView, parent);
		ImageView imageFlag = (ImageView)view.findViewById(R.id.flag);
		try {
			imageFlag.setImageResource(((CountryItem) countries.get(index)).getFlagResource());
		} catch (Exception e) {
		}
		return view;
	}
	//--------------------------------------------------------------------
	@Override
	protected CharSequence getItemText(int index) {
		String name = "";
		try {
			name = ((CountryItem) countries.get(index)).getName();
		} catch (Exception e) {
			
		}
		return name;
	}
	//--------------------------------------------------------------------
	public int getFlagResource(int index) {
		// Returned when the index has no item.
		int res = R.drawable.unknown;
		try {
			res = ((CountryItem) countries.get(index)).getFlagResource();
		} catch (Exception e) {
		}
		return res;
	}
	//--------------------------------------------------------------------
	public String getRegionCode(int index) {
		String sCode = "";
		try {
			sCode = ((CountryItem) countries.get(index)).getRegionCode();
		} catch (Exception e) {
		}
		return sCode;
	}
	//--------------------------------------------------------------------
}
