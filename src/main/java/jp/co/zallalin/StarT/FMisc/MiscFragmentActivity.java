package jp.co.zallalin.StarT.FMisc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import jp.co.zallalin.StarT.FAccount.AccountFragmentActivity;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;

public class MiscFragmentActivity extends StarTActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_misc_fragment);

		FragmentManager fm = getSupportFragmentManager();
		// Adds the account fragment only when the container is empty. After recreation the
		// fragment manager restores the previous one, and adding again would stack a duplicate.
		Fragment f = fm.findFragmentById(R.id.realtabcontent);
		if (f == null) {
			f = new AccountFragmentActivity.AccountFragment();
			fm.beginTransaction().add(R.id.realtabcontent, f).commit();
		}
	}
}
