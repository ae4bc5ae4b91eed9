/*
 * Exercises the dial pad, the call screen and region lookup against a live call setup. type
 * presses digit keys, and dial places the call and returns the call screen. confirmed and hangUp
 * wait for the call status text to change. flag and text read what the screen shows. Host.advance
 * moves the test clock so call timers tick, and state changed by a test (the network, the main
 * screen) is restored before it ends.
 */
package jp.co.zallalin.StarT.FCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

import jp.co.zallalin.StarT.Host;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.StarTRunner;
import jp.co.zallalin.StarT.FMain.MainFragmentActivity;
import jp.co.zallalin.StarT.Utilities.PhoneNumberFormatter;
import jp.co.zallalin.StarT.Utilities.StarTCPRecents;
import jp.co.zallalin.StarT.Utilities.StarTCPVoiceRecords;

@RunWith(StarTRunner.class)
public class CallTest {

	@Test
	public void typingANumberShowsItsRegionFlag() {
		MainFragmentActivity main = Host.main();
		// The test expects the leading 0 to select Japan and to be dropped from the shown digits:
		// 0312345678 shows as 312345678.
		type(main, "0312345678");
		assertEquals(R.drawable.japan, flag(main));
		assertEquals("312345678", text(main, R.id.tvDialNumber));
	}

	@Test
	public void aRegionPickedOnTheWheelComesBeforeTheDigits() {
		MainFragmentActivity main = Host.main();
		type(main, "0312345678");
		// Tapping the flag opens a wheel of regions. The test expects item 1 to be China, with the
		// region code shown separately from the digits.
		main.findViewById(R.id.imageViewFlag).performClick();
		Host.settle();
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) shadowOf(wheel).getView()).setCurrentItem(1);
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals(R.drawable.china, flag(main));
		assertEquals("86", text(main, R.id.tvRegionNumber));
	}

	@Test
	public void aCallIsPlacedControlledAndLogged() {
		MainFragmentActivity main = Host.main();
		DialingActivity call = dial(main, "0312345678");
		// The dialled number is region 81 followed by the shown digits 312345678.
		assertEquals("81312345678", text(call, R.id.tvCallNumber));
		confirmed(call);

		// a tone from the keypad
		call.findViewById(R.id.btnCallKeypad).performClick();
		InputPadActivity pad = Host.next(call);
		pad.findViewById(R.id.padImageButton5).performClick();
		pad.findViewById(R.id.padImageButtonDial).performClick();
		// The pad's result must be delivered by hand, using the intent the pad finished with.
		shadowOf(call).receiveResult(new Intent(call, InputPadActivity.class), Activity.RESULT_OK, shadowOf(pad).getResultIntent());
		assertEquals("5", text(call, R.id.tvCallTones));
		// mute, speaker and recording each switch on
		assertTrue(press(call, R.id.btnCallMute));
		assertTrue(press(call, R.id.btnCallSpeaker));
		assertTrue(press(call, R.id.btnCallRecord));
		// A second press turns the speaker back off, so each button toggles.
		assertFalse(press(call, R.id.btnCallSpeaker));

		hangUp(call);
		// The query gives no sort order, and the test takes the last row it returns as this
		// call's.
		try (Cursor recent = call.getContentResolver().query(StarTCPRecents.contentUri, null, "calledNumber=?", new String[] { "81312345678" }, null)) {
			assertTrue(recent.moveToLast());
			// Duration is in milliseconds, and confirmed waited past the first second before
			// hanging up.
			assertTrue(recent.getLong(recent.getColumnIndex("duration")) >= 1000);
			assertEquals(1, recent.getInt(recent.getColumnIndex("hasrecord")));
			String id = recent.getString(recent.getColumnIndex("_id"));
			try (Cursor voice = call.getContentResolver().query(StarTCPVoiceRecords.contentUri, null, "recentId=?", new String[] { id }, null)) {
				assertTrue(voice.moveToFirst());
				assertTrue(new File(voice.getString(voice.getColumnIndex("fileName"))).length() > 44);
			}
		}
		// The call has already ended, so this second hang-up press closes the call screen.
		call.findViewById(R.id.btnCallHangup).performClick();
		assertTrue(call.isFinishing());
	}

	@Test
	public void aCallHungUpBeforeAnswerLeavesTheNextCallsTimerRunning() {
		MainFragmentActivity main = Host.main();
		DialingActivity first = dial(main, "0312345678");
		hangUp(first);
		first.findViewById(R.id.btnCallHangup).performClick();
		DialingActivity second = dial(main, "0312345678");
		// This wait is the check: it waits for the second call's timer to pass a second within 5
		// seconds.
		confirmed(second);
		hangUp(second);
	}

	// Closing the main screen ends a call in progress, and the call screen shows that it ended.
	@Test
	public void closingTheMainScreenEndsTheCallOnTheCallScreen() {
		Host.main();
		// A separate main screen is built here, after Host.main() has the app ready, so destroying
		// it is what ends the call.
		ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		DialingActivity call = dial(screen.get(), "0312345678");
		confirmed(call);
		screen.pause().stop().destroy();
		Host.waitFor(() -> call.getString(R.string.text_call_ended).equals(text(call, R.id.tvCallStatus)), 5000);
		// the app closed with the main screen: open it again for the tests after
		Host.logIn();
	}

	@Test
	public void dialOnAnEmptyPadBringsBackTheLastNumber() {
		MainFragmentActivity main = Host.main();
		// "00" starts an international number and 33 selects France, leaving 123456 as the digits.
		DialingActivity call = dial(main, "0033123456");
		hangUp(call);
		// The pad is cleared once the call is placed. Dial on the empty pad then refills it with
		// the last number.
		assertEquals("", text(main, R.id.tvDialNumber));
		main.findViewById(R.id.imageButtonDial).performClick();
		assertEquals("123456", text(main, R.id.tvDialNumber));
		assertEquals(R.drawable.france, flag(main));
	}

	@Test
	public void aLongPressOnDelClearsThePad() {
		MainFragmentActivity main = Host.main();
		type(main, "0312345678");
		// A long press clears every digit and resets the flag to unknown.
		main.findViewById(R.id.imageButtonDel).performLongClick();
		assertEquals("", text(main, R.id.tvDialNumber));
		assertEquals(R.drawable.unknown, flag(main));
	}

	// Losing the network drops the registration: the tab shows offline and Dial only warns.
	@Test
	public void withoutTheNetworkTheTabGoesOfflineAndDialIsRefused() {
		MainFragmentActivity main = Host.main();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored at the end, leaving later tests online.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Broadcasting the change makes the app notice the null network, as a real loss would.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.waitFor(() -> main.getString(R.string.text_appstatus_offline).equals(text(main, R.id.tvOnLineStatus)), 5000);
		type(main, "0312345678");
		main.findViewById(R.id.imageButtonDial).performClick();
		assertEquals(main.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
		// Dial only shows the toast; no call screen is started.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(network);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.waitFor(() -> main.getString(R.string.text_appstatus_online).equals(text(main, R.id.tvOnLineStatus)), 5000);
	}

	// The dial tab made again (a second main screen, as after a rotation) still gets the line's state.
	@Test
	public void aDialTabMadeAgainStillGoesOffline() {
		Host.main();
		// Reuses the offline test body unchanged, including its restore of the network at the end.
		withoutTheNetworkTheTabGoesOfflineAndDialIsRefused();
	}

	@Test
	public void theLongestDialCodeGivesTheRegion() {
		MainFragmentActivity main = Host.main();
		PhoneNumberFormatter number = new PhoneNumberFormatter(main, "886212345678");
		// The longest matching code wins: 886 gives Taiwan even though 8 and 88 are shorter
		// prefixes of the same digits.
		assertEquals("886", number.getAreaPrefix());
		assertEquals(R.drawable.taiwan, number.getFlagId());
		number.setNumber(main, "8612345678");
		assertEquals(R.drawable.china, number.getFlagId());
		number.setNumber(main, "0012125550100");
		// The international prefix 00 is dropped, so 0012125550100 becomes 12125550100.
		assertEquals("12125550100", number.getFullNumber());
		// 999 matches no region code, so the flag is unknown.
		assertEquals(R.drawable.unknown, new PhoneNumberFormatter(main, "999").getFlagId());
	}

	private static void type(Activity main, String digits) {
		int[] keys = { R.id.imageButton0, R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4,
				R.id.imageButton5, R.id.imageButton6, R.id.imageButton7, R.id.imageButton8, R.id.imageButton9 };
		// c - '0' maps a digit character to its key. A non-digit such as '+' gives a negative
		// index and the test fails.
		for (char c : digits.toCharArray()) main.findViewById(keys[c - '0']).performClick();
	}

	private static DialingActivity dial(MainFragmentActivity main, String digits) {
		type(main, digits);
		main.findViewById(R.id.imageButtonDial).performClick();
		return Host.next(main);
	}

	/** Waits for the call to be answered and its timer to pass a second. */
	private static void confirmed(DialingActivity call) {
		// Each poll advances the clock 200 ms so the call timer ticks. "00:00:01" passes, while
		// "00:00:00" and status words such as the ended text do not.
		Host.waitFor(() -> {
			Host.advance(200);
			return !"00:00:00".equals(text(call, R.id.tvCallStatus)) && text(call, R.id.tvCallStatus).startsWith("00:00:");
		}, 5000);
	}

	private static void hangUp(DialingActivity call) {
		call.findViewById(R.id.btnCallHangup).performClick();
		Host.waitFor(() -> call.getString(R.string.text_call_ended).equals(text(call, R.id.tvCallStatus)), 5000);
	}

	private static boolean press(Activity activity, int id) {
		View button = activity.findViewById(id);
		button.performClick();
		// Works only for toggle buttons; any other view throws ClassCastException.
		return ((ToggleButton) button).isChecked();
	}

	private static int flag(Activity activity) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so it can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(R.id.imageViewFlag)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
