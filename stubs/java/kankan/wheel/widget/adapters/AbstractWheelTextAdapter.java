// A small replacement for the kankan android-wheel library, written for this project.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows of a wheel: each row is inflated from itemLayout (a plain TextView when 0) and its text view
 * (itemTextId, or the row itself when 0) shows getItemText.
 */
public abstract class AbstractWheelTextAdapter {
	private final Context context;
	protected int textSize = 24;
	private final int itemLayout;
	private int itemTextId;

	protected AbstractWheelTextAdapter(Context context, int itemLayout, int itemTextId) {
		this.context = context;
		this.itemLayout = itemLayout;
		this.itemTextId = itemTextId;
	}

	public void setItemTextResource(int itemTextId) {
		this.itemTextId = itemTextId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * The library's adapter returns null for an index outside 0 to getItemsCount() - 1. This stub
	 * binds any index given to it.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null) {
			if (itemLayout == 0) {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(textSize);
				text.setTextColor(0xFF101010);
				view = text;
			} else {
				view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
			}
		}
		View text = itemTextId == 0 ? view : view.findViewById(itemTextId);
		if (text instanceof TextView)
			((TextView) text).setText(getItemText(index));
		return view;
	}
}
