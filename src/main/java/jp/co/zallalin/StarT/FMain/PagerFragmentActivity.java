/*
 * Builds the intro pager from R.array.intro_pages. Each string becomes one centred TextView page,
 * which the anonymous PagerAdapter creates and removes as the pager asks. Clicks on the Try It
 * button go to TryItClickListener.
 */
package jp.co.zallalin.StarT.FMain;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;

/**
 * Launcher: intro pages in a ViewPager, and the Try It button that starts LoadingActivity.
 */
public class PagerFragmentActivity extends StarTActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager_fragment);

		// Final so the anonymous adapter can read it; the page count is the array length.
		final String[] pages = getResources().getStringArray(R.array.intro_pages);
		((ViewPager) findViewById(R.id.pager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so the view and its key are the
				// same object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(container.getContext());
				page.setText(pages[position]);
				page.setGravity(Gravity.CENTER);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem added, so pages the pager drops do not
				// stay in the container.
				container.removeView((View) object);
			}
		});
		((ImageButton) findViewById(R.id.buttonTryIt)).setOnClickListener(new TryItClickListener(this));
	}
}
