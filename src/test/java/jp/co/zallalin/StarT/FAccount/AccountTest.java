/*
 * Drives the account tab and the screens it opens against the test server. Expected values come
 * from the server itself rather than from fixed numbers. accountTab opens the tab, enterNumber
 * runs registration up to the code screen and submitCode enters a code. smsCode, ask and text read
 * back the server's log, its API answers and the screen's text. Each step that depends on
 * asynchronous work waits with Host.waitFor before asserting.
 */
package jp.co.zallalin.StarT.FAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import java.net.URL;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.zallalin.StarT.Host;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.StarTRunner;
import jp.co.zallalin.StarT.FMain.MainFragmentActivity;
import jp.co.zallalin.StarT.Json.RequestParams;
import jp.co.zallalin.StarT.Utilities.ApiFunctionId;
import jp.co.zallalin.StarT.Utilities.Utils;

@RunWith(StarTRunner.class)
public class AccountTest {

	@Test
	public void accountTabShowsTheServersAccount() throws Exception {
		MainFragmentActivity main = Host.main();
		Utils.setBalance(-1);
		View tab = accountTab(main);
		// The account content shows only after the tab has loaded, so the text checks wait for it,
		// for up to 10 seconds.
		Host.waitFor(() -> tab.findViewById(R.id.content_acc).isShown(), 10000);
		// Asks the server with the same query the app builds, so the expected balance, account
		// number and phone number are whatever the server currently holds.
		JSONObject account = ask(main, ApiFunctionId.FUNC_ID_QUERY);
		assertEquals(main.getString(R.string.text_account_balance, account.getDouble("Balance")), text(tab, R.id.tvAccBalance));
		assertEquals(main.getString(R.string.text_account_no, account.getString("AccountNo")), text(tab, R.id.tvAccAccountNo));
		assertEquals(main.getString(R.string.text_account_phoneno, account.getString("PhoneNo")), text(tab, R.id.tvAccPhoneNo));
	}

	@Test
	public void registrationWithTheSmsCodeSavesTheNewNumber() {
		// With Japan chosen, the entered 9012345678 becomes 819012345678, the number the SMS and
		// the saved preference use.
		SetPhoneNoActivity spn = enterNumber("9012345678");
		submitCode(spn, smsCode("819012345678"));
		Host.waitFor(spn::isFinishing, 10000);
		assertEquals("819012345678", PreferenceManager.getDefaultSharedPreferences(spn).getString("PhoneNo", ""));
		assertTrue(Host.next(spn) instanceof BanditActivityDigit);
	}

	@Test
	public void aWrongCodeShowsTheErrorAndSavesNothing() {
		SetPhoneNoActivity spn = enterNumber("9087654321");
		// Reads whatever an earlier test saved, so the check holds whether or not a number was
		// already registered.
		String saved = PreferenceManager.getDefaultSharedPreferences(spn).getString("PhoneNo", "");
		// Appending "9" makes a wrong code that still begins with the right one.
		submitCode(spn, smsCode("819087654321") + "9");
		String title = spn.getString(R.string.text_spn_verify_error_title);
		// Polls the most recent dialog until its title is the verification-error title.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 10000);
		assertFalse(spn.isFinishing());
		assertEquals(saved, PreferenceManager.getDefaultSharedPreferences(spn).getString("PhoneNo", ""));
	}

	@Test
	public void aSpinStopsTheWheelsOnTheDrawnPoint() throws Exception {
		MainFragmentActivity main = Host.main();
		accountTab(main).findViewById(R.id.buttonAccBandit).performClick();
		BanditActivityDigit bandit = Host.next(main);
		// The remaining chances come from the server first, and the test waits until the screen
		// shows the same count.
		String chances = ask(bandit, ApiFunctionId.FUNC_ID_QUERYLOTTERY).getString("RemainCount");
		Host.waitFor(() -> chances.equals(text(bandit, R.id.accBanditChance)), 10000);

		bandit.findViewById(R.id.buttonAccBanditStart).performClick();
		// The spin is under way once slot_fake is hidden. Advancing the clock 10 seconds then lets
		// the wheels stop.
		Host.waitFor(() -> !bandit.findViewById(R.id.slot_fake).isShown(), 10000);
		Host.advance(10000);
		// Asked after the spin, so Point, RemainCount and Balance are the values after this draw.
		JSONObject draw = ask(bandit, ApiFunctionId.FUNC_ID_QUERYLOTTERY);
		long point = draw.getLong("Point");
		int[] wheels = { R.id.slot_real_1, R.id.slot_real_2, R.id.slot_real_3 };
		for (int i = 0; i < 3; i++)
			assertEquals(point / (long) Math.pow(10, 2 - i) % 10, ((WheelView) bandit.findViewById(wheels[i])).getCurrentItem());
		assertEquals(draw.getString("RemainCount"), text(bandit, R.id.accBanditChance));
		// Expects the balance with two decimals, for example 12.5 shown as "12.50".
		assertEquals(bandit.getString(R.string.text_bandit_balance) + String.format("%1$.2f", draw.getDouble("Balance")),
				text(bandit, R.id.accBanditBalance));
	}

	private static View accountTab(MainFragmentActivity main) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_ACCOUNT");
		// Settling lets the tab switch finish, so the fragment found by the tab's tag already has
		// its view.
		Host.settle();
		return main.getSupportFragmentManager().findFragmentByTag("TAB_ACCOUNT").getView();
	}

	// Account tab -> registration -> Next -> Japan on the wheel -> number -> confirm OK
	private static SetPhoneNoActivity enterNumber(String number) {
		MainFragmentActivity main = Host.main();
		accountTab(main).findViewById(R.id.buttonAccSetPhoneNo).performClick();
		SetPhoneNoActivity spn = Host.next(main);
		spn.findViewById(R.id.buttonSetPhoneNoNext).performClick();
		Host.settle();
		spn.findViewById(R.id.buttonSpnCountry).performClick();
		Host.settle();
		AlertDialog wheelDialog = (AlertDialog) ((DialogFragment) spn.getSupportFragmentManager().findFragmentByTag("wheel")).getDialog();
		String[] codes = spn.getResources().getStringArray(R.array.code_array);
		int japan = 0;
		// Picks the first country entry mentioning Japan. If none does, the index runs past the
		// array and the test fails with ArrayIndexOutOfBoundsException.
		while (!codes[japan].contains("Japan"))
			japan++;
		((WheelView) shadowOf(wheelDialog).getView()).setCurrentItem(japan);
		wheelDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		((TextView) spn.findViewById(R.id.editTextSPN)).setText(number);
		spn.findViewById(R.id.buttonSetPhoneNoFinal).performClick();
		Host.settle();
		// Confirms the number in the dialog that Final opens. The code screen then replaces the
		// fragment, which is what the wait checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> spn.getSupportFragmentManager().findFragmentById(R.id.container_setphoneno) instanceof SPNFinalFragment, 10000);
		return spn;
	}

	private static void submitCode(Activity spn, String code) {
		((TextView) spn.findViewById(R.id.editTextSpnCode)).setText(code);
		spn.findViewById(R.id.buttonSpnSubmitCode).performClick();
	}

	// The server's SMS gateway writes the code to its log
	private static String smsCode(String mobile) {
		List<String> log = Host.server().log();
		// Walks from the newest entry back, so a number registered more than once gets its latest
		// code. With no matching entry, get(-1) throws and the test fails.
		for (int i = log.size() - 1;; i--)
			if (log.get(i).startsWith("SMS to " + mobile + ":"))
				return log.get(i).substring(log.get(i).lastIndexOf(' ') + 1);
	}

	private static JSONObject ask(Activity context, ApiFunctionId api) throws Exception {
		// Fetches the app's own API URL on the test thread and parses the reply as JSON.
		return new JSONObject(Utils.readStream(new URL(RequestParams.buildQueryString(context, api, null)).openStream()));
	}

	private static String text(Activity activity, int id) {
		// Searches from the decor view, so the same lookup serves both activities and the account
		// tab's view.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
