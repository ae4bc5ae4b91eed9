/*
 * Shows one system call-log entry and lists the .wav recordings stored in a directory named after
 * that call's number. onCreate sets the layout and reads the call id from the intent, with 0 when
 * it is absent. showCallDetails then fills the fields and sets lastNumber, and showRecordFiles
 * uses lastNumber to pick the directory and appends one TextView per file. The recordings step
 * must come after the details step, because it depends on lastNumber. The dial button normalizes
 * the number and opens DialingActivity.
 */
package jp.co.zallalin.StarT.FRecent;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.zallalin.StarT.FCall.DialingActivity;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.Utilities.Utils;

public class RecentInfoActivityOld extends StarTActivity {

	final String [] columns = {
		CallLog.Calls._ID,
		CallLog.Calls.CACHED_NAME,
		CallLog.Calls.NUMBER,
		CallLog.Calls.TYPE,
		CallLog.Calls.DATE,
		CallLog.Calls.DURATION
	};
	/**
	 * The number of the call shown. It stays "" when the call id finds no row.
	 */
	private String lastNumber = "";

	/**
	 * Keeps only regular files whose names end in ".wav"; the match is case-sensitive, so ".WAV"
	 * files are left out.
	 */
	private List listWavFiles(File dir){
		List files = new ArrayList();
		for (File fi : dir.listFiles()){
			if (fi.isFile() && fi.getName().endsWith(".wav")){
				files.add(fi);
			}
		}
		return files;
	}

	private void showCallDetails(long id) {
        Uri baseUri = CallLog.Calls.CONTENT_URI;
        // The id is compared as a quoted string, so 42 gives "(_id = '42' )".
        String where = "(_id = '"+Long.toString(id)+"' )";
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, columns, where, null, null);
        // Only the first matching row is read, and the cursor is closed on both branches.
        if (cursor.getCount() > 0){
			TextView toNo = (TextView)findViewById(R.id.recent_no);
			TextView toDate = (TextView)findViewById(R.id.recent_date);
			TextView toTime = (TextView)findViewById(R.id.recent_time);
	        TextView toDuration = (TextView)findViewById(R.id.recent_duration);
	        Resources res = getResources();
	        try {
	            cursor.moveToFirst();
	            // Columns are read by position in the columns array: 2 is NUMBER, 4 is DATE in
	            // epoch milliseconds, and 5 is DURATION, which the call log stores in seconds.
	            lastNumber = cursor.getString(2).toString();
	            Date d = new Date(cursor.getLong(4));
	            DateFormat dateFormat = DateFormat.getDateInstance();
	            DateFormat timeFormat = DateFormat.getTimeInstance();
	            toDate.setText(dateFormat.format(d));
	            toTime.setText(timeFormat.format(d));
	            toDuration.setText(cursor.getString(5).toString()+" "+res.getString(R.string.measurements_second));
	            toNo.setText(lastNumber);
	        } finally {
		        cursor.close();
	        }
        } else {
	        cursor.close();
        }
	}

	private void showRecordFiles(){

		// ローカル保存用ディレクトリ
		String recordDir = "records";
		// 念のため LastNo が取れているか調べる
		if (lastNumber.trim().length() > 0){
			// With a number of "123", the directory becomes "records" + separator + "123"; with an
			// empty number, the plain "records" directory is used.
			recordDir += File.separator+lastNumber;
		}
		// 保存先ディレクトリからファイルを探してリストを取る
		List files = listWavFiles(Utils.getRecordingDir(this, recordDir, false));

		// Recent のインフォメーションのレイアウト上で、録音ファイルを表示する場所を取る
		TextView recordText = (TextView)findViewById(R.id.tvRecentInfoRecFile);
		LinearLayout sep = (LinearLayout)findViewById(R.id.llRecentInfoSep);
		LinearLayout.LayoutParams sepLP = (android.widget.LinearLayout.LayoutParams) sep.getLayoutParams();
		LinearLayout layout = (LinearLayout)findViewById(R.id.llRecentInfo);

		// ファイルの数分繰り返す
		for (Object file : files){
			// ファイル名を取得
			String filename = ((File)file).getName();
			// テキストビューを作成してファイル名を表示
			TextView view = new TextView(this);
			// Each file name becomes a new TextView appended to llRecentInfo, in whatever order
			// listFiles returned.
			view.setText(filename);
			layout.addView(view);
			// セパレータを作成してファイル名の間に表示
		    LinearLayout sepA = new LinearLayout(this);
		    layout.addView(sepA);
		}
	}

	public void dialNumber(){
		// callActive is only checked here, never set, so repeated taps can each start
		// DialingActivity.
		if (!Utils.callActive){
			// lastNumber is replaced by its normalized form, so a later tap normalizes the
			// already-normalized number again.
			lastNumber = Utils.normalizePhoneNo(this, lastNumber);
			if (!Utils.registered){
				Toast.makeText(
						RecentInfoActivityOld.this,
						getResources().getString(R.string.error_net),
						Toast.LENGTH_LONG
						).show();
			} else {
				Intent i = new Intent(RecentInfoActivityOld.this, DialingActivity.class);
                i.putExtra("phoneNo", lastNumber);
                startActivity(i);
			}
		}
	}

	public void onClick(View v){
		switch (v.getId()){
		case R.id.recent_dial:
			dialNumber();
			break;
		case R.id.buttonBackToRecent:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before showCallDetails and showRecordFiles, because both look up
        // views by id.
        setContentView(R.layout.activity_recent_info);

	    Intent i = getIntent();

	    // 通話履歴情報で画面をセット
        showCallDetails(i.getLongExtra("com.zallalin.StarT.recent.BROADCAST.ID", 0L));

        // 録音ファイル情報で画面をセット
        showRecordFiles();

    }

}
