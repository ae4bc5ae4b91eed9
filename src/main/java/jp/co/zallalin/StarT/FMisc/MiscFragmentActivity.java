/*
 * An activity that shows the misc layout and makes sure its content area holds a fragment, plus
 * the misc menu fragment. MiscFragment wires five buttons to one onClick, which dispatches by view
 * id to an open method. Each open method builds a Bundle with "url" and "title" and passes it to
 * launchActivity, which starts the target activity with those extras. Two pages are signed with a
 * timestamp and a token made from it. The host activity must implement AccountMarker, or the
 * fragment fails on attach.
 */
package jp.co.zallalin.StarT.FMisc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.zallalin.StarT.FAccount.AccountFragmentActivity;
import jp.co.zallalin.StarT.FAccount.AccountMarker;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.Utilities.Utils;

public class MiscFragmentActivity extends StarTActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_misc_fragment);

		// After recreation the framework restores the fragment, so findFragmentById finds it and
		// no second copy is added on top.
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentById(R.id.realtabcontent);
		if (f == null) {
			// The fragment added here is an AccountFragment.
			f = new AccountFragmentActivity.AccountFragment();
			fm.beginTransaction().add(R.id.realtabcontent, f).commit();
		}
	}

	/**
	 * Fragment with the misc menu buttons and the version number.
	 */
	public static class MiscFragment extends Fragment implements
			Button.OnClickListener {
		/**
		 * Holds the host activity from onAttach until onDetach clears it.
		 */
		private AccountMarker listener;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			try {
				// A host that does not implement AccountMarker fails here with ClassCastException
				// when the fragment attaches.
				listener = (AccountMarker) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement OnFragmentInteractionListener");
			}
		}

		@Override
		public void onClick(View view) {
			// Ids not listed here fall through with no action.
			switch (view.getId()) {
			case R.id.btnMiscNews:
				openNews();
				break;
			case R.id.btnMiscQueryRate:
				openQueryRate();
				break;
			case R.id.btnMiscAbout:
				openAbout();
				break;
			case R.id.btnMiscService:
				openService();
				break;
			case R.id.btnMiscPRCode:
				openPromoCode();
				break;
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Passing false leaves attaching the inflated view to the container.
			View v = inflater.inflate(R.layout.fragment_misc, container, false);

			((Button) v.findViewById(R.id.btnMiscNews)).setOnClickListener(this);
			((Button) v.findViewById(R.id.btnMiscQueryRate))
					.setOnClickListener(this);
			((Button) v.findViewById(R.id.btnMiscAbout))
					.setOnClickListener(this);
			((Button) v.findViewById(R.id.btnMiscService))
					.setOnClickListener(this);
			((Button) v.findViewById(R.id.btnMiscPRCode))
					.setOnClickListener(this);

			// display version number
			try {
				// A missing TextView only skips setText; any exception here is caught so the view
				// is still returned.
				TextView version = (TextView) v.findViewById(R.id.misc_version);
				// The version name fills the format argument of text_misc_version.
				String versionText = getActivity().getResources().getString(
						R.string.text_misc_version,
						Utils.getVersionName(this.getActivity()));
				if (version != null) {
					version.setText(versionText);
				}
			} catch (Exception ex) {
				// error
			}

			return v;
		}

		@Override
		public void onDetach() {
			super.onDetach();
			// Dropping the reference lets the detached activity be collected.
			listener = null;
		}

		/**
		 * This page carries only the device id and the locale tag, with no timestamp or token.
		 */
		private void openNews() {
			// build the page URL
			String url = String
					.format("https://portal.example/UserService/StarTNews?deviceId=%s&lang=%s&type=android",
							Utils.getAndroidId(getActivity()), Utils.getLocaleTag());

			Bundle bundle = new Bundle();

			// place the URL in the extras of Bundle
			bundle.putString("url", url);
			bundle.putString("title",
					getResources().getString(R.string.title_activity_misc_news));

			launchActivity(MiscWebActivity.class, bundle);
		}

		/**
		 * Unlike the other entries, "url" holds the literal "queryrate" and the target is
		 * QueryRateActivity.
		 */
		private void openQueryRate() {
			Bundle bundle = new Bundle();
			// place the URL in the extras of Bundle
			bundle.putString("url", "queryrate");
			bundle.putString("title",
					getResources().getString(R.string.title_activity_misc_queryrate));
			launchActivity(QueryRateActivity.class, bundle);
		}

		/**
		 * This page is signed: the same timestamp goes into the token and into the URL, so both must
		 * come from one getTimestampNow call.
		 */
		private void openAbout() {
			// build the page URL
			String timestamp = Utils.getTimestampNow();
			// The token is computed from the timestamp alone.
			String token = Utils.md5WithKey(timestamp);
			String url = String
					.format("https://portal.example/UserService/StarTMobilePortal?deviceId=%s&timestamp=%s&token=%s&lang=%s&type=android",
							Utils.getAndroidId(getActivity()), timestamp, token,
							Utils.getLocaleTag());
			Bundle bundle = new Bundle();

			// place the URL in the extras of Bundle
			bundle.putString("url", url);
			bundle.putString("title",
					getResources().getString(R.string.title_activity_misc_about));
			// MiscWebActivity reads zoom_style, and 1 turns zoom on; entries that leave it out get
			// 0 there, which disables zoom.
			bundle.putInt("zoom_style", 1);
			launchActivity(MiscWebActivity.class, bundle);
		}

		/**
		 * This page is unsigned and uses the same parameters as openNews.
		 */
		private void openService() {
			// build the page URL
			String url = String
					.format("https://portal.example/UserService/StarTCustomerService?deviceId=%s&lang=%s&type=android",
							Utils.getAndroidId(getActivity()), Utils.getLocaleTag());

			Bundle bundle = new Bundle();

			// place the URL in the extras of Bundle
			bundle.putString("url", url);
			bundle.putString("title", getResources().getString(
					R.string.title_activity_misc_service));

			launchActivity(MiscWebActivity.class, bundle);
		}

		private void openPromoCode() {
			// build the page URL
			String timestamp = Utils.getTimestampNow();
			String token = Utils.md5WithKey(timestamp);
			String url = String
					.format("https://portal.example/UserService/StarTPromotionCode?deviceId=%s&timestamp=%s&token=%s&lang=%s&type=android",
							Utils.getAndroidId(getActivity()), timestamp, token,
							Utils.getLocaleTag());
			Bundle bundle = new Bundle();

			// place the URL in the extras of Bundle
			bundle.putString("url", url);
			bundle.putString("title",
					getResources().getString(R.string.title_activity_misc_prcode));

			launchActivity(MiscWebActivity.class, bundle);
		}

		/**
		 * Copies every Bundle entry into the intent extras and starts the activity. getActivity
		 * must be non-null here, so call this only while the fragment is attached.
		 */
		public void launchActivity(Class activityClass, Bundle bundle) {
			Intent i = new Intent().setClass(getActivity(), activityClass);

			// attached the to-be-passed info
			i.putExtras(bundle);
			// launch the activity
			startActivity(i);
		}
	}
}
