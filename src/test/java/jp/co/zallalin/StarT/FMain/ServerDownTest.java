/*
 * Checks the app's start-up path when the server is unreachable.
 */
package jp.co.zallalin.StarT.FMain;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.zallalin.StarT.Host;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.StarTRunner;

@RunWith(StarTRunner.class)
public class ServerDownTest {

	// With the server gone, REGISTER fails and GOTOMAIN(false) still leads to the main screen.
	@Test
	public void withTheServerStoppedTryItStillReachesTheMainScreen() {
		Host.server().stop();
		// The server is stopped before launch, so every request from this start fails.
		Activity pager = Host.launch();
		pager.findViewById(R.id.buttonTryIt).performClick();
		Activity loading = Host.next(pager);
		// Loading gets up to 20 seconds to give up on the server.
		Host.waitFor(loading::isFinishing, 20000);
		assertTrue(Host.next(loading) instanceof MainFragmentActivity);
	}
}
