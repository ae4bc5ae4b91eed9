/*
 * Shows the string extra "info" from the starting intent in a single text view.
 */
package jp.co.zallalin.StarT.Utilities;

import android.os.Bundle;
import android.widget.TextView;

import jp.co.zallalin.StarT.R;

public class DebugInfoActivity extends StarTActivity  {
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug_info);

        // インテンドから値を取得
        String msg = getIntent().getStringExtra("info");

        // 反映
        TextView tv = (TextView)findViewById(R.id.debug_info);
        // If the extra is absent, msg is null and the view shows no text.
        tv.setText(msg);
        
        return;
    }
}
