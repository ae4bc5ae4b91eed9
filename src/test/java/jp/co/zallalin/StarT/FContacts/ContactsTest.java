/*
 * Checks the contacts tab and contact matching in recents against a contacts provider seeded with
 * addContact. The first test waits for the list's adapter, reads row labels and opens a row. The
 * second inserts a recent call for a stored number and waits for its detail screen to show a head
 * image.
 */
package jp.co.zallalin.StarT.FContacts;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import hoststub.ContactsProvider;
import jp.co.zallalin.StarT.Host;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.StarTRunner;
import jp.co.zallalin.StarT.FMain.MainFragmentActivity;
import jp.co.zallalin.StarT.FRecent.RecentInfoActivity;
import jp.co.zallalin.StarT.Utilities.CallRecord;

@RunWith(StarTRunner.class)
public class ContactsTest {

	private static String text(ListView list, int position) {
		// Builds each row view from the adapter itself, so the row's label can be read without the
		// list being laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).getText().toString();
	}

	@Test
	public void tabListsContactsAndOpensOne() {
		Context app = RuntimeEnvironment.getApplication();
		// Added out of order, so the checks below prove the list is sorted by name: Alice, Bob,
		// Carol.
		ContactsProvider.addContact(app, "Carol", null, "0333334444");
		ContactsProvider.addContact(app, "Alice", null, "0311112222", "09011112222");
		ContactsProvider.addContact(app, "Bob", null, "0322223333");
		MainFragmentActivity main = Host.main();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_CONTACT");
		Host.settle();
		ListView list = ((ListFragment) main.getSupportFragmentManager().findFragmentByTag("TAB_CONTACT")).getListView();
		// Rows load asynchronously, so the test waits until exactly three are present.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 5000);
		assertEquals("Alice", text(list, 0));
		assertEquals("Bob", text(list, 1));
		assertEquals("Carol", text(list, 2));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		ContactsInfoActivity info = Host.next(main);
		assertEquals("Alice", ((TextView) info.findViewById(R.id.contact_name)).getText().toString());
		// A contact's numbers are shown one per line, in the order they were added.
		assertEquals("0311112222\n09011112222", ((TextView) info.findViewById(R.id.contact_numbers)).getText().toString());
	}

	@Test
	public void recentDetailFindsTheCalledContact() {
		Context app = RuntimeEnvironment.getApplication();
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// Encodes an 8 by 8 bitmap as PNG to serve as the contact's photo.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		ContactsProvider.addContact(app, "Alice", photo.toByteArray(), "0311112222", "09011112222");
		MainFragmentActivity main = Host.main();
		// insertRecent returns the new row's URI, and its last segment is the row id that
		// RecentInfoActivity expects.
		long recentId = Long.parseLong(new CallRecord(main).insertRecent("09011112222").getLastPathSegment());
		RecentInfoActivity info = Host.start(new Intent(main, RecentInfoActivity.class).putExtra("recent_id", recentId));
		// The recent is for the contact's second number. The test only requires that a head image
		// appears within 5 seconds, not that it is the stored photo.
		Host.waitFor(() -> ((ImageView) info.findViewById(R.id.recent_headimage)).getDrawable() != null, 5000);
	}
}
