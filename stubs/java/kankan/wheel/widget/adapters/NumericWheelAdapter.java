// A small replacement for the kankan android-wheel library, written for this project.
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The numbers min..max as text rows. */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private final int min;
	private final int max;

	public NumericWheelAdapter(Context context, int min, int max) {
		super(context, 0, 0);
		this.min = min;
		this.max = max;
	}

	/** Text size (sp) of rows made after this call. */
	public void setTextSize(int size) {
		textSize = size;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return Integer.toString(min + index);
	}
}
