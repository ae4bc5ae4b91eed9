/*
 * Main screen that hosts five tabs in a FragmentTabHost and restores account values from saved
 * state into static fields on Utils. onCreate restores the account, builds the tabs, initializes
 * the application and then sets up the server connection. onSaveInstanceState writes the selected
 * tab and the account values, and restoreAccount reads those same keys back during onCreate and
 * onRestoreInstanceState. Contact selections from the list go either to an in-place detail
 * fragment or to ContactsInfoActivity. The Back key opens an exit confirmation instead of closing,
 * and onDestroy returns the Utils session flags to idle.
 */
package jp.co.zallalin.StarT.FMain;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;

import com.example.android.contactslist.ui.ContactDetailFragment;
import com.example.android.contactslist.ui.ContactSelectionListener;
import com.example.android.contactslist.ui.ContactsListFragment;

import jp.co.zallalin.StarT.FAccount.AccountFragmentActivity.AccountFragment;
import jp.co.zallalin.StarT.FAccount.AccountMarker;
import jp.co.zallalin.StarT.FCall.DialpadFragment;
import jp.co.zallalin.StarT.FCall.DialpadListener;
import jp.co.zallalin.StarT.FContacts.ContactsInfoActivity;
import jp.co.zallalin.StarT.FMisc.MiscFragmentActivity.MiscFragment;
import jp.co.zallalin.StarT.FRecent.LoaderCursorSupportRecent.RecentListFragment;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.Utilities.StarTApplication;
import jp.co.zallalin.StarT.Utilities.StarTDialogCallback;
import jp.co.zallalin.StarT.Utilities.Utils;

public class MainFragmentActivity extends StarTActivity implements ContactSelectionListener,
		AccountMarker, DialpadListener, StarTDialogCallback {
	/**
	 * Set in setupTabs and read again in onSaveInstanceState to store the selected tab index.
	 */
	private FragmentTabHost tabHost;
	/**
	 * Contact selections go to the in-place pane only when this is true and detailFragment is
	 * non-null; otherwise a separate activity is started.
	 */
	private boolean twoPane;
	private long lastTouchTime = 0;
	private ContactDetailFragment detailFragment;

	/**
	 * These tags identify the tabs; tagDial selects the tab shown on a fresh start.
	 */
	private final String tagRecent = "TAB_RECENT";
	private final String tagContact = "TAB_CONTACT";
	private final String tagDial = "TAB_DIAL";
	private final String tagAccount = "TAB_ACCOUNT";
	private final String tagMisc = "TAB_MISC";
	/**
	 * When true, onSearchRequested returns false without calling the superclass.
	 */
	private boolean searchBlocked = false;

	/**
	 * Tabs are added in a fixed order: recent, contacts, dial, account, misc. The index saved as
	 * "currentTab" refers to this order, so reordering tabs changes which tab a saved index
	 * reopens.
	 */
	private void setupTabs(Bundle savedInstanceState) {
		// setup tabhost
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		if (tabHost != null) {
			// setup must run before any addTab, and tab fragments are placed into realtabcontent.
			tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		}

		// An exception anywhere below is caught and ignored, and tabs added before it stay in
		// place.
		try {
			// tab
			Resources res = getResources();
			String tabText = null;
			// recent tab
			tabText = res.getString(R.string.main_tabtext_recent);
			tabHost.addTab(
					tabHost.newTabSpec(tagRecent)
							.setIndicator(tabText,
									res.getDrawable(R.drawable.sel_tab_recent)),
					RecentListFragment.class,
					null);

			// contact tab
			tabText = res.getString(R.string.main_tabtext_contacts);
			tabHost.addTab(
					tabHost.newTabSpec(tagContact)
							.setIndicator(
									tabText,
									res.getDrawable(R.drawable.sel_tab_contacts)),
					ContactsListFragment.class,
					null);

			// dial tab
			tabText = res.getString(R.string.main_tabtext_call);
			tabHost.addTab(
					tabHost.newTabSpec(tagDial).setIndicator(tabText,
							res.getDrawable(R.drawable.sel_tab_call)),
					DialpadFragment.class, null);

			// account tab
			tabText = res.getString(R.string.main_tabtext_account);
			tabHost.addTab(
					tabHost.newTabSpec(tagAccount)
							.setIndicator(tabText,
									res.getDrawable(R.drawable.sel_tab_account)),
					AccountFragment.class, null);

			// misc tab
			tabText = res.getString(R.string.main_tabtext_misc);
			tabHost.addTab(
					tabHost.newTabSpec(tagMisc)
							.setIndicator(tabText,
									res.getDrawable(R.drawable.sel_tab_misc)),
					MiscFragment.class, null);

			// The strip is turned off, and each tab view then gets the same selector background.
			tabHost.getTabWidget().setStripEnabled(false);
			tabHost.getTabWidget().setBackgroundResource(
					R.drawable.shape_gradient_title);
			// ii runs over every tab view the widget holds, which is 0 to 4 when all five tabs
			// were added.
			for (int ii = 0; ii < tabHost.getTabWidget().getChildCount(); ii++) {
				tabHost.getTabWidget()
						.getChildTabViewAt(ii)
						.setBackgroundResource(R.drawable.sel_tab_button);
			}

			// set current tab
			if (savedInstanceState != null) {
				// A saved value of 2 reopens the dial tab, the third one added; getInt gives 0
				// (recent) if "currentTab" is absent.
				tabHost.setCurrentTab(savedInstanceState.getInt("currentTab"));
			} else {
				// A fresh start opens the dial tab by its tag.
				tabHost.setCurrentTabByTag(tagDial);
			}
		} catch (Exception ex) {
			// error
		}
	}

	/**
	 * Copies the five account values back into Utils; a null Bundle leaves Utils unchanged.
	 */
	private void restoreAccount(Bundle savedInstanceState, String caller) {
		if (savedInstanceState != null) {
			// The keys must match those written in onSaveInstanceState; an exception skips the
			// remaining setters and is ignored.
			try {
				Utils.setAccountNo(savedInstanceState.getString("AccountNo"));
				Utils.setPhoneNo(savedInstanceState.getString("PhoneNo"));
				Utils.showPhoneNo = savedInstanceState.getBoolean("showPhoneNo");
				Utils.setDomain(savedInstanceState.getString("Domain"));
				Utils.setPassword(savedInstanceState.getString("Password"));
			} catch (Exception ex) {
				// error;
			}
		}
	}

	/**
	 * The connection is initialized before the server info is set; this runs last in onCreate.
	 */
	private void connectServer() {
		Utils.initConnection();
		Utils.setServerInfo("203.0.113.10", "YOUR_SERVER_ID", "YOUR_SERVER_KEY");
	}

	private void confirmExit() {
		// Passes this activity, which implements StarTDialogCallback; onConfirm finishes it and
		// onCancel does nothing.
		Utils.showConfirmDialog(this, R.string.msg_exit, R.string.blankString);
	}

	/**
	 * Clears the contact detail pane when the list selection is cleared.
	 */
	@Override
	public void clearDetail() {
		// In single-pane mode there is no detail pane to clear, so nothing happens.
		if (twoPane && detailFragment != null) {
			detailFragment.setContact(null);
		}
	}

	/**
	 * Shows the contact selected from the list, in the detail pane or in a
	 * separate activity.
	 */
	@Override
	public void showContact(Uri contactLookupUri) {
		// In two-pane mode the URI goes to the fragment; otherwise it is carried as intent data to
		// ContactsInfoActivity.
		if (twoPane && detailFragment != null) {
			detailFragment.setContact(contactLookupUri);
		} else {
			Intent intent = new Intent(this, ContactsInfoActivity.class);
			intent.setData(contactLookupUri);
			startActivity(intent);
		}
	}

	/**
	 * Any confirmation closes the activity, whatever the value of which.
	 */
	@Override
	public void onConfirm(DialogFragment dialog, int which) {
		// close app
		finish();
	}

	/**
	 * Cancelling the exit dialog leaves the activity open.
	 */
	@Override
	public void onCancel(DialogFragment dialog, int which) {
	}

	/**
	 * The order is restore the account, build the tabs, initialize the application, then connect.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);

		this.restoreAccount(savedInstanceState, "onCreate");
		setupTabs(savedInstanceState);
		StarTApplication.initialize();

		// connect to server
		connectServer();
	}

	/**
	 * Cleans up Utils, then sets the four session flags to false and sessionIdle to true before
	 * the superclass call.
	 */
	@Override
	protected void onDestroy() {
		Utils.cleanup();
		Utils.sessionActive = false;
		Utils.sessionPending = false;
		Utils.sessionBusy = false;
		Utils.sessionRunning = false;
		Utils.sessionIdle = true;
		super.onDestroy();
	}

	/**
	 * A Back key-down is consumed and turned into the exit confirmation, so Back does not close
	 * the activity directly; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back key
			confirmExit();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return (ret);
	}

	/**
	 * This override and the later ones that only call super add no behavior of their own.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reapplies the account values from the same Bundle that onCreate already read.
		this.restoreAccount(savedInstanceState, "onRestoreInstanceState");
	}

	@Override
	protected void onResume() {
		// Clears the shared paused flag before the superclass resumes.
		Utils.paused = false;
		super.onResume();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the selected tab index, which setupTabs reads when the activity is recreated.
		outState.putInt("currentTab", tabHost.getCurrentTab());
		// account info
		outState.putString("AccountNo", Utils.getAccountNo());
		// These keys must match the ones read in restoreAccount.
		outState.putString("PhoneNo", Utils.getPhoneNo());
		outState.putBoolean("showPhoneNo", Utils.showPhoneNo);
		outState.putString("Domain", Utils.getDomain());
		outState.putString("Password", Utils.getPassword());

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onSearchRequested() {
		// Because of short-circuiting, the superclass search is never called while blocked.
		return !searchBlocked && super.onSearchRequested();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
}
