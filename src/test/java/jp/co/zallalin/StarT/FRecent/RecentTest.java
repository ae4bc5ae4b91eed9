/*
 * Checks the recent-calls screens after real calls placed through the app. The recents tab lists
 * calls newest first and marks the ones with a recording. The detail screen shows a call's number,
 * duration and recordings. The voice player plays and deletes a recording, and both the detail and
 * player screens come back after recreation or a trip to the background. call places and ends one
 * call, waiting on Utils.activeCalls.
 */
package jp.co.zallalin.StarT.FRecent;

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
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import jp.co.zallalin.StarT.Host;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.StarTRunner;
import jp.co.zallalin.StarT.FCall.DialingActivity;
import jp.co.zallalin.StarT.FMain.MainFragmentActivity;
import jp.co.zallalin.StarT.Utilities.StarTCPRecents;
import jp.co.zallalin.StarT.Utilities.StarTCPVoiceRecords;
import jp.co.zallalin.StarT.Utilities.Utils;

@RunWith(StarTRunner.class)
public class RecentTest {

	/** Calls number from the app, records it if asked, and hangs up once it is answered. */
	private static void call(Activity main, String number, boolean record) {
		// The activity is opened directly with the number as the phoneNo extra. The call counts as
		// answered once Utils.activeCalls has an entry, and each wait fails after 10 s.
		DialingActivity call = Host.start(new Intent(main, DialingActivity.class).putExtra("phoneNo", number));
		Host.waitFor(() -> Utils.activeCalls.size() > 0, 10000);
		if (record) {
			call.findViewById(R.id.btnCallRecord).performClick();
		}
		// Lets 1.5 s of looper time pass between answer (and the recording start) and hang-up.
		Host.advance(1500);
		call.findViewById(R.id.btnCallHangup).performClick();
		Host.waitFor(() -> Utils.activeCalls.size() == 0, 10000);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void listsCallsNewestFirstAndPlaysAndDeletesTheRecording() throws Exception {
		MainFragmentActivity main = Host.main();
		call(main, "0311112222", true);
		// If both calls fell in the same second they would tie on beginTime, and the newest-first
		// order checked below would be unsure.
		Thread.sleep(1000); // beginTime counts whole seconds
		call(main, "0333334444", false);

		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_RECENT");
		Host.settle();
		ListView recents = ((ListFragment) main.getSupportFragmentManager().findFragmentByTag("TAB_RECENT")).getListView();
		// The list loads asynchronously, so the test waits until exactly these two rows are there.
		Host.waitFor(() -> recents.getAdapter() != null && recents.getAdapter().getCount() == 2, 5000);
		// Position 0 must be the second, unrecorded call and position 1 the first, recorded one.
		// Without a recording the mark is INVISIBLE, not GONE.
		View newest = recents.getAdapter().getView(0, null, recents);
		View recorded = recents.getAdapter().getView(1, null, recents);
		assertEquals("0333334444", text(newest, R.id.tvCalledNumber));
		assertEquals(View.INVISIBLE, newest.findViewById(R.id.ivHasRecord).getVisibility());
		assertEquals("0311112222", text(recorded, R.id.tvCalledNumber));
		assertEquals(View.VISIBLE, recorded.findViewById(R.id.ivHasRecord).getVisibility());

		// The adapter's item id is used as the row's _id in the provider query below.
		long recentId = recents.getAdapter().getItemId(1);
		recents.performItemClick(recorded, 1, recentId);
		RecentInfoActivity info = Host.next(main);
		View detail = info.getWindow().getDecorView();
		Host.waitFor(() -> text(detail, R.id.recent_no).equals("0311112222"), 5000);
		// The shown duration is the provider's milliseconds as a double in seconds: 1500 gives
		// "1.5 s".
		Cursor c = main.getContentResolver().query(StarTCPRecents.contentUri, new String[] { "duration" }, "_id=" + recentId, null, null);
		c.moveToFirst();
		assertTrue(c.getLong(0) > 0);
		assertEquals(c.getLong(0) / 1000.0 + " s", text(detail, R.id.recent_duration));
		c.close();
		assertFalse(text(detail, R.id.recent_date).isEmpty());
		ListView records = ((ListFragment) info.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
		assertEquals(2, records.getAdapter().getCount()); // the header and one recording
		// Position 0 is the header, so the one recording is at position 1; vrFileName shows its
		// full path, which must exist as a file.
		View record = records.getAdapter().getView(1, null, records);
		String path = text(record, R.id.vrFileName);
		assertTrue(new java.io.File(path).isFile());

		// Robolectric's MediaPlayer only prepares a data source with registered info: here a
		// duration of 3000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		records.performItemClick(record, 1, records.getAdapter().getItemId(1));
		// The for-result request is only peeked, so Host.next still finds the started player. It
		// is kept to hand the player's result back later.
		Intent request = shadowOf(info).peekNextStartedActivityForResult().intent;
		VoicePlayer player = Host.next(info);
		// The player starts playing when opened, and ibVoicePlay toggles it to paused.
		assertTrue(player.mediaPlayer.isPlaying());
		player.findViewById(R.id.ibVoicePlay).performClick();
		assertFalse(player.mediaPlayer.isPlaying());

		// Delete asks first; the positive button confirms, and the player finishes.
		player.findViewById(R.id.ibVoiceDelete).performClick();
		Host.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(player.isFinishing());
		// Robolectric does not send a finished activity's result back, so it is delivered by hand.
		// The detail list must then drop to the header alone, and the recents row must lose its
		// recording mark.
		shadowOf(info).receiveResult(request, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
		Host.waitFor(() -> records.getAdapter().getCount() == 1, 5000);
		Host.waitFor(() -> recents.getAdapter().getView(1, null, recents).findViewById(R.id.ivHasRecord).getVisibility() == View.INVISIBLE, 5000);
	}

	/** Sends the screen to the background and brings it back. */
	private static void leaveAndReturn(ActivityController<?> screen) {
		// Pause, stop, restart and resume is the path of leaving a screen and coming back without
		// it being destroyed.
		screen.pause().stop().restart().resume();
		Host.settle();
	}

	@Test
	public void detailAndPlayerComeBackAfterRecreateOrReturn() throws Exception {
		MainFragmentActivity main = Host.main();
		call(main, "0311112222", true);
		// Reads the recording from the voice-records provider: recentId links it to its call and
		// fileName is its path. requery refreshes the same cursor each round until the row exists.
		Cursor c = main.getContentResolver().query(StarTCPVoiceRecords.contentUri, new String[] { "recentId", "fileName" }, null, null, null);
		Host.waitFor(() -> c.requery() && c.moveToFirst(), 5000);
		long recentId = c.getLong(0);
		String path = c.getString(1);
		c.close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));

		// Built with its own controller so the test can recreate it; the recent_id extra names the
		// call.
		ActivityController<RecentInfoActivity> detail = Robolectric.buildActivity(RecentInfoActivity.class,
				new Intent(main, RecentInfoActivity.class).putExtra("recent_id", recentId)).setup();
		detail.recreate(); // rotation
		// After recreation the screen must reload: the number comes back and the list again holds
		// the header and the one recording.
		Host.waitFor(() -> text(detail.get().getWindow().getDecorView(), R.id.recent_no).equals("0311112222"), 5000);
		ListView records = ((ListFragment) detail.get().getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
		assertEquals(2, records.getAdapter().getCount());

		// A redial refused while offline leaves the next one free.
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The live network info is saved for restoring. A null active network with a connectivity
		// broadcast must make the app drop its registration.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.waitFor(() -> !Utils.registered, 5000);
		// While unregistered, dial must only show the error_net toast. Host.next below must then
		// find the second dial's DialingActivity.
		detail.get().findViewById(R.id.recent_dial).performClick();
		assertEquals(main.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Restoring the network and broadcasting again must bring registration back before the
		// redial.
		Host.waitFor(() -> Utils.registered, 5000);
		detail.get().findViewById(R.id.recent_dial).performClick();
		DialingActivity redial = Host.next(detail.get());
		assertEquals("0311112222", redial.getIntent().getStringExtra("phoneNo"));
		Host.waitFor(() -> Utils.activeCalls.size() > 0, 10000);
		redial.findViewById(R.id.btnCallHangup).performClick();
		Host.waitFor(() -> Utils.activeCalls.size() == 0, 10000);

		// The player plays again when its screen comes back.
		records.performItemClick(records.getAdapter().getView(1, null, records), 1, records.getAdapter().getItemId(1));
		Host.settle();
		// The player is built from the intent the detail screen started, so the test owns its
		// controller and can drive its lifecycle.
		ActivityController<VoicePlayer> player = Robolectric.buildActivity(VoicePlayer.class,
				shadowOf(detail.get()).getNextStartedActivityForResult().intent).setup();
		// After one trip away and back it must be playing again. The last trip, made after
		// pausing, is checked only for not throwing.
		leaveAndReturn(player);
		assertTrue(player.get().mediaPlayer.isPlaying());
		player.get().findViewById(R.id.ibVoicePlay).performClick();
		assertFalse(player.get().mediaPlayer.isPlaying());
		leaveAndReturn(player);
	}
}
