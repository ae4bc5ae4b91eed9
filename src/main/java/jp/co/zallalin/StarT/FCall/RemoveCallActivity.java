package jp.co.zallalin.StarT.FCall;

import android.os.Bundle;
import android.view.Menu;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;

/*
 * リモバル画面
 */
public class RemoveCallActivity extends StarTActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout; no listeners are bound here.
        setContentView(R.layout.activity_remove_call);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.remove_call, menu);
        // Returning true makes the inflated remove_call menu show.
        return true;
    }
}
