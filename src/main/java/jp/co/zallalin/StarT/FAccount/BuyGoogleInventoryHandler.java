/*
 * Fills BuyGoogleActivity's price labels from a billing inventory query, then releases billing. On
 * a successful query, the localized price of each of the four point SKUs is written to its
 * TextView and loading is turned off.
 */
package jp.co.zallalin.StarT.FAccount;

import android.widget.TextView;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.billing.IabInventory;
import jp.co.zallalin.StarT.billing.IabInventoryListener;
import jp.co.zallalin.StarT.billing.IabResult;

class BuyGoogleInventoryHandler implements IabInventoryListener {

	final BuyGoogleActivity activity;

	BuyGoogleInventoryHandler(BuyGoogleActivity act) {activity=act;}

	@Override
	public void onInventoryQueried(IabResult result, IabInventory inventory) {
		// On a failed query nothing in this block runs: loading stays on and disposeBilling is not
		// called.
		if (!result.isFailure()) {
			// Any exception while reading a price or setting a label is swallowed and skips
			// setLoading(false). The finally block still disposes billing once the query
			// succeeded.
			try {
				String price100 = inventory.getSkuDetails("com.zallalin.start.iab.points.100").getPrice();
				String price300 = inventory.getSkuDetails("com.zallalin.start.iab.points.300").getPrice();
				String price1100 = inventory.getSkuDetails("com.zallalin.start.iab.points.1100").getPrice();
				String price2220 = inventory.getSkuDetails("com.zallalin.start.iab.points.2220").getPrice();
				TextView tv100=(TextView) activity.findViewById(R.id.iab_price_100);
				TextView tv300=(TextView) activity.findViewById(R.id.iab_price_300);
				TextView tv1100=(TextView) activity.findViewById(R.id.iab_price_1100);
				TextView tv2220=(TextView) activity.findViewById(R.id.iab_price_2220);
				tv100.setText(price100);
				tv300.setText(price300);
				tv1100.setText(price1100);
				tv2220.setText(price2220);
				activity.setLoading(false);
			} catch (Exception e) {
			} finally {
				activity.disposeBilling();
			}
		}		
	}

}
