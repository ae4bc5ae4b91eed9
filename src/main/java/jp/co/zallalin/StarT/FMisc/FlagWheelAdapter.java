/*
 * Fills a wheel with four fixed countries, each row inflated from country_layout with the name in
 * its text view and a flag in its image view. The name array sets both the item count and the row
 * text, and the drawable array is read at the same index, so the two arrays must be kept in the
 * same order.
 */
package jp.co.zallalin.StarT.FMisc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.zallalin.StarT.R;

class FlagWheelAdapter extends kankan.wheel.widget.adapters.AbstractWheelTextAdapter {
// Country names
	 private String countryNames[] = {
		"USA",
		"Canada",
		"Ukraine",
		"France",
	};
	 
	 // Country flags from R.drawable
	 private int imageIds[] = {
		 R.drawable.usa,
		 R.drawable.canada,
		 R.drawable.ukraine,
		 R.drawable.france
	 };
	 
	 final WheelDialog owner;
	 
	protected FlagWheelAdapter(WheelDialog owner, Context context) {
	    // Passing 0 as the text view id leaves the text with no target until setItemTextResource
	    // points it at country_name inside each row.
	    super(context, R.layout.country_layout, 0);
	    this.owner = owner;
	    setItemTextResource(R.id.country_name);
	}
	
	  @Override
	  public int getItemsCount() {
	      return countryNames.length;
	  }
	 
	  @Override
	  public View getItem(int index, View cachedView, ViewGroup parent) {
	      View view = super.getItem(index, cachedView, parent);
	 
	      ImageView imageView = (ImageView) view.findViewById(R.id.flag);
	      // Throws if imageIds is shorter than countryNames, since getItemsCount counts only countryNames.
	      imageView.setImageResource(imageIds[index]);
	 
	      return view;
	  }

	@Override
	protected CharSequence getItemText(int index) {
		return countryNames[index];
	}
}
