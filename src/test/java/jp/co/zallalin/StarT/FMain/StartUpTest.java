/*
 * Runs the app's start-up through Host.main and checks the main screen it ends on. The backend's
 * log must show the register, init-check and token calls. The dial tab must be current with the
 * online status, and each of the five tabs must resume its fragment. Back must ask before closing.
 * The screen is then destroyed, and log-in runs a second time in the same process.
 */
package jp.co.zallalin.StarT.FMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.zallalin.StarT.Host;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.StarTRunner;

@RunWith(StarTRunner.class)
public class StartUpTest {

	// Host.main: launcher -> Try It -> LoadingActivity -> log-in and SIP registration -> main screen
	@Test
	public void tryItLogsInAndOpensTheDialTabOnlineAndBackOkCloses() {
		MainFragmentActivity main = Host.main();
		String log = String.join("\n", Host.server().log());
		// The log is joined into one string so each API name is a substring test. The name is the
		// assertion message, so a failure names the missing call.
		for (String api : new String[] { "StarTRegister", "StarTInitCheck", "StarTUpdateApnToken" })
			assertTrue(api, log.contains(api));
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertEquals("TAB_DIAL", tabs.getCurrentTabTag());
		assertEquals(main.getString(R.string.text_appstatus_online),
				((TextView) main.findViewById(R.id.tvOnLineStatus)).getText().toString());
		String[] tags = { "TAB_RECENT", "TAB_CONTACT", "TAB_DIAL", "TAB_ACCOUNT", "TAB_MISC" };
		// Tab index i must carry tags[i], so this array follows the tab host's order. settle lets
		// the fragment transaction run before isResumed is checked.
		for (int i = 0; i < tags.length; i++) {
			tabs.setCurrentTab(i);
			Host.settle();
			assertEquals(tags[i], tabs.getCurrentTabTag());
			assertTrue(tags[i], main.getSupportFragmentManager().findFragmentByTag(tags[i]).isResumed());
		}

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle();
		// Back only opens the exit dialog, so the activity must not be finishing yet.
		assertFalse(main.isFinishing());
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// Back on the dialog is ignored and it stays showing, so only the positive button can
		// close the app.
		exit.onBackPressed();
		assertTrue(exit.isShowing());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(main.isFinishing());

		// Opened again in the same process, the app logs in and registers anew.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		Host.logIn();
	}
}
