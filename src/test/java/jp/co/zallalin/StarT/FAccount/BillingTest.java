/*
 * Runs the Google Play credit purchase end to end. The test opens the price list through the
 * account tab and the buy screens, taps a pack, and hands BillingActivity's result back to
 * BuyGoogleActivity by hand. It then compares the server balance before and after. StoreStandIn
 * decides whether a purchase is paid, and only payNextPurchase makes the next one paid.
 */
package jp.co.zallalin.StarT.FAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.android.vending.billing.StoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import jp.co.zallalin.StarT.Host;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.StarTRunner;
import jp.co.zallalin.StarT.FMain.MainFragmentActivity;
import jp.co.zallalin.StarT.Json.HttpFetcher;
import jp.co.zallalin.StarT.Json.RequestParams;
import jp.co.zallalin.StarT.Utilities.ApiFunctionId;
import jp.co.zallalin.StarT.Utilities.Utils;

@RunWith(StarTRunner.class)
public class BillingTest {

	@Test
	public void priceListShowsStorePricesAndUnpaidPurchaseIsNotMade() {
		BuyGoogleActivity buy = openPriceList();
		// These prices come from the store's SKU details shown on the price list.
		assertEquals("¥100", price(buy, R.id.iab_price_100));
		assertEquals("¥300", price(buy, R.id.iab_price_300));
		assertEquals("¥1,000", price(buy, R.id.iab_price_1100));
		assertEquals("¥2,000", price(buy, R.id.iab_price_2220));
		double before = balance(buy);

		// No payNextPurchase call here, so the test expects the store flow to end unpaid and
		// BillingActivity to finish at once with RESULT_CANCELED.
		BillingActivity billing = tapPack(buy, R.id.iab_price_100);
		assertTrue(billing.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(billing).getResultCode());
		// Robolectric does not deliver activity results by itself, so the test passes the result
		// to buy, which then shows the toast.
		returnResult(buy, billing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(buy.getString(R.string.iab_msg_not_made)));
		assertEquals(before, balance(buy), 0.001);
	}

	@Test
	public void paidPurchaseIsDeliveredConsumedAndOnlyOnce() {
		BuyGoogleActivity buy = openPriceList();
		double before = balance(buy);
		// Marks only the next purchase as paid; later ones stay unpaid.
		StoreStandIn.payNextPurchase();

		BillingActivity billing = tapPack(buy, R.id.iab_price_300);
		Host.waitFor(billing::isFinishing, 10000);
		assertEquals(Activity.RESULT_OK, shadowOf(billing).getResultCode());
		returnResult(buy, billing);
		assertEquals(buy.getString(R.string.iab_msg_done), ShadowToast.getTextOfLatestToast());
		// The 300 pack adds exactly 300 to the server balance, within 0.001.
		assertEquals(before + 300, balance(buy), 0.001);
		// No owned purchases remain, so the purchase was consumed after delivery.
		assertTrue(StoreStandIn.getPurchases(buy.getPackageName()).isEmpty());

		// the same purchase delivered again
		Utils.setSessionKey("");
		billing.handlePurchase(billing.purchase);
		Host.waitFor(() -> "DUPLICATED".equals(Utils.getSessionKeyValue()), 10000);
		// The balance is unchanged by the repeat, so the purchase was credited only once.
		assertEquals(before + 300, balance(buy), 0.001);
	}

	// Account tab -> Buy credit -> web page -> Buy with Google Play
	private static BuyGoogleActivity openPriceList() {
		MainFragmentActivity main = Host.main();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_ACCOUNT");
		Host.settle();
		main.findViewById(R.id.buttonAccBuy).performClick();
		BuyBeforeActivity before = Host.next(main);
		before.findViewById(R.id.buttonBuyGoogle).performClick();
		return Host.next(before);
	}

	private static String price(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static BillingActivity tapPack(BuyGoogleActivity buy, int priceId) {
		((android.view.View) buy.findViewById(priceId).getParent()).performClick();
		return Host.next(buy);
	}

	private static void returnResult(Activity buy, Activity billing) {
		// Hands buy the intent that started billing, with billing's result code and data, as the
		// system would on return.
		shadowOf(buy).receiveResult(billing.getIntent(), shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
	}

	// the server's balance, asked with StarTQuery
	private static double balance(Context ctx) {
		String query = RequestParams.buildQueryString(ctx, ApiFunctionId.FUNC_ID_QUERY, null);
		return new HttpFetcher().fetch(ctx, "q", query).getBalance();
	}
}
