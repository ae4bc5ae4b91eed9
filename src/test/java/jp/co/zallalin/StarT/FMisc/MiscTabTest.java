/*
 * Checks the Misc tab of the main screen. The version line shows the installed versionName. Four
 * buttons each open the web page with the expected path and query. The rate query shows the
 * backend's rates for a country picked on a wheel. Both tests reach the tab through miscTab after
 * Host.main.
 */
package jp.co.zallalin.StarT.FMisc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.zallalin.StarT.Host;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.StarTRunner;
import jp.co.zallalin.StarT.FMain.MainFragmentActivity;
import jp.co.zallalin.StarT.Utilities.Utils;

@RunWith(StarTRunner.class)
public class MiscTabTest {

	@Test
	public void miscTabShowsTheVersionAndOpensItsFourPages() throws Exception {
		MainFragmentActivity main = Host.main();
		View tab = miscTab(main);
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		assertEquals(main.getString(R.string.text_misc_version, version),
				((TextView) tab.findViewById(R.id.misc_version)).getText().toString());

		int[] buttons = { R.id.btnMiscNews, R.id.btnMiscAbout, R.id.btnMiscService, R.id.btnMiscPRCode };
		String[] pages = { "StarTNews", "StarTMobilePortal", "StarTCustomerService", "StarTPromotionCode" };
		// buttons[i] and pages[i] pair by index. Host.next builds whatever activity the click
		// started last.
		for (int i = 0; i < 4; i++) {
			tab.findViewById(buttons[i]).performClick();
			MiscWebActivity web = Host.next(main);
			WebView webView = (WebView) web.findViewById(R.id.wvMiscWeb);
			Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
			assertEquals("/UserService/" + pages[i], url.getPath());
			// The device id is the value Host.prepare wrote into Settings, upper-cased. The lang
			// value is Robolectric's default locale.
			assertEquals(Host.ANDROID_ID.toUpperCase(), url.getQueryParameter("deviceId"));
			assertEquals("en_US", url.getQueryParameter("lang"));
			if (i % 2 == 1) // About and Promotion code are signed
				assertTrue(Utils.verifySignature(url.getQueryParameter("timestamp"), url.getQueryParameter("token")));
			// Robolectric's WebView loads nothing and never calls its client, so the test calls
			// onPageFinished itself; the page content must be shown after it.
			shadowOf(webView).getWebViewClient().onPageFinished(webView, url.toString());
			assertTrue(web.findViewById(R.id.content).isShown());
		}
	}

	@Test
	public void rateQueryListsTheServersRatesForJapanAndFrance() throws Exception {
		MainFragmentActivity main = Host.main();
		miscTab(main).findViewById(R.id.btnMiscQueryRate).performClick();
		QueryRateActivity rate = Host.next(main);
		// Each code_array entry is split on '|' and its fourth field, trimmed, is the region that
		// starts matching lines in rates.txt. For example, "a|b|c| R" gives region "R". index is
		// the entry's position, which the test also uses as the wheel item to pick.
		String[] countries = rate.getResources().getStringArray(R.array.code_array);
		for (String country : new String[] { "Japan", "France" }) {
			int index = 0;
			while (!countries[index].contains(country))
				index++;
			String region = countries[index].split("\\|")[3].trim();
			StringBuilder expected = new StringBuilder();
			for (String line : Files.readAllLines(Paths.get("stubs/server/rates.txt")))
				if (line.startsWith(region + "|")) {
					// Limit -1 keeps trailing empty fields, so a line ending in '|' still has an
					// f[3] (empty) instead of throwing. Any f[1] other than Fixed or Mobile gets
					// the IP label. A line "R|Mobile|10|Tokyo" expects the mobile label followed
					// by "Tokyo: 10", in file order.
					String[] f = line.split("\\|", -1);
					int name = f[1].equals("Fixed") ? R.string.text_rate_field_fixed
							: f[1].equals("Mobile") ? R.string.text_rate_field_mobile : R.string.text_rate_field_ip;
					expected.append(rate.getString(name)).append(f[3]).append(": ").append(f[2]).append("\n");
				}

			TextView result = (TextView) rate.findViewById(R.id.tvQueryRateResult);
			// Cleared first so that the wait below sees this country's answer and not the previous
			// one.
			result.setText("");
			rate.findViewById(R.id.buttonQueryRate).performClick();
			Host.settle();
			// The picker is the DialogFragment tagged "msg"; its AlertDialog's custom view is the
			// wheel.
			AlertDialog picker = (AlertDialog) ((DialogFragment) rate.getSupportFragmentManager().findFragmentByTag("msg")).getDialog();
			((WheelView) shadowOf(picker).getView()).setCurrentItem(index);
			picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The rates come from the local server on real threads, so the wait uses wall time and
			// settles until text appears.
			Host.waitFor(() -> result.isShown() && result.getText().length() > 0, 10000);
			assertEquals(expected.toString(), result.getText().toString());
			assertEquals(country, ((TextView) rate.findViewById(R.id.buttonQueryRate)).getText().toString());
		}
	}

	/**
	 * Switches to the Misc tab, settles so the fragment's view exists, and returns that view.
	 */
	private static View miscTab(MainFragmentActivity main) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_MISC");
		Host.settle();
		return main.getSupportFragmentManager().findFragmentByTag("TAB_MISC").getView();
	}
}
