package jp.co.zallalin.StarT.FMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.zallalin.StarT.Host;
import jp.co.zallalin.StarT.LoadingActivity;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.StarTRunner;
import jp.co.zallalin.StarT.Utilities.Utils;

@RunWith(StarTRunner.class)
public class StartUpTest {

	// Host.main: launcher -> Try It -> LoadingActivity -> log-in and SIP registration -> main screen
	@Test
	public void tryItLogsInAndOpensTheDialTabOnlineAndBackOkCloses() {
		MainFragmentActivity main = Host.main();
		String log = String.join("\n", Host.server().log());
		for (String api : new String[] { "StarTRegister", "StarTInitCheck", "StarTUpdateApnToken" })
			assertTrue(api, log.contains(api));
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertEquals("TAB_DIAL", tabs.getCurrentTabTag());
		assertEquals(main.getString(R.string.text_appstatus_online),
				((TextView) main.findViewById(R.id.tvOnLineStatus)).getText().toString());
		String[] tags = { "TAB_RECENT", "TAB_CONTACT", "TAB_DIAL", "TAB_ACCOUNT", "TAB_MISC" };
		for (int i = 0; i < tags.length; i++) {
			tabs.setCurrentTab(i);
			Host.settle();
			assertEquals(tags[i], tabs.getCurrentTabTag());
			assertTrue(tags[i], main.getSupportFragmentManager().findFragmentByTag(tags[i]).isResumed());
		}

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle();
		assertFalse(main.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(main.isFinishing());
	}

	// REGISTER sent to a port where no server answers: GOTOMAIN(false) still opens the main screen
	@Test
	public void withTheServerUnreachableTheLoadingScreenGoesToTheMainScreen() throws Exception {
		boolean verified = Utils.verified;
		Utils.verified = false;
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
		try {
			Intent register = shadowOf(app).getNextStartedService();
			assertEquals("com.zallalin.StarT.Json.Job.REGISTER", register.getAction());
			String url = register.getStringExtra("com.zallalin.StarT.extra.PARAM.URL");
			int port;
			try (ServerSocket closed = new ServerSocket(0)) {
				port = closed.getLocalPort();
			}
			app.startService(register.putExtra("com.zallalin.StarT.extra.PARAM.URL",
					url.replace(Host.server().baseUrl(), "http://127.0.0.1:" + port + "/UserService/")));
			LoadingActivity loading = controller.get();
			Host.waitFor(loading::isFinishing, 20000);
			assertEquals(MainFragmentActivity.class.getName(),
					shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		} finally {
			controller.destroy();
			Utils.verified = verified;
		}
	}
}
