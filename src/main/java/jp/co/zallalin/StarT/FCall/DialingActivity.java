/*
 * Drives the screen for one outgoing call. onCreate writes the call to Recent, posts
 * StatusUpdateTask and CallTimerTask to the handler, and listens for NOTIFY broadcasts through
 * CallStatusReceiver; each of these is given the activity. The call's state lives in Utils
 * (callId, muted, speakerOn) and in the native pjsua_start calls. State 5 starts the call timer.
 * State 6 stops any recording, writes the duration to the Recent row and shows it. A recording is
 * inserted into the voice records under the Recent row's id.
 */
package jp.co.zallalin.StarT.FCall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zallalin.StarT.Pjsua.pjsua_start;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.CallRecord;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.Utilities.StarTCPVoiceRecords;
import jp.co.zallalin.StarT.Utilities.Utils;

/**
 * 通話画面: places the call to the "phoneNo" extra, shows its state and time, and offers tones,
 * mute, speaker, recording and hang-up.
 */
public class DialingActivity extends StarTActivity {
	/**
	 * Main-thread handler; onDestroy removes timerTask from it.
	 */
	Handler handler = new Handler();
	/**
	 * Null until the call is confirmed (state 5). If the call never got that far, state 6 stores 0
	 * ms.
	 */
	CallTimer callTimer = null;
	String phoneNumber = "";
	private CallStatusReceiver statusReceiver = new CallStatusReceiver(this);
	private CallTimerTask timerTask = new CallTimerTask(this);
	private CallRecord callRecord;
	/**
	 * The tones sent so far, shown on screen. Only digits that sendDtmf accepted are added.
	 */
	private String tones = "";
	// The recording in progress, or null
	private File recordFile = null;
	/**
	 * Start stamp of the current recording. It goes to getRecordingFile and later to the beginTime
	 * column.
	 */
	private String recordBegin = "";
	/**
	 * Runs from a successful start of a recording until stopRecording.
	 */
	private CallTimer recordTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialing);
		phoneNumber = getIntent().getStringExtra("phoneNo");
		((TextView) findViewById(R.id.tvCallNumber)).setText(phoneNumber);
		((ToggleButton) findViewById(R.id.btnCallSpeaker)).setChecked(Utils.speakerOn);
		LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver,
				new IntentFilter("com.zallalin.StarT.Utilities.BROADCAST.NOTIFY"));
		// The call goes to Recent now; its length is written when it ends.
		callRecord = new CallRecord(this);
		// Later writes of duration and hasrecord go to callRecord.recentUri.
		callRecord.insertRecent(phoneNumber);
		updateStatus(1, getString(R.string.text_call_calling), "");
		handler.post(new StatusUpdateTask(this));
		handler.post(timerTask);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(timerTask);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
		super.onDestroy();
	}

	/**
	 * Seconds as hh:mm:ss, e.g. 65 gives 00:01:05.
	 */
	String formatDuration(long seconds) {
		// Hours do not wrap: 3725 s gives 01:02:05 and 90000 s gives 25:00:00.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * Shows the status line and the line below it; a confirmed call (state 5) is shown in green.
	 */
	void updateStatus(int state, String status, String info) {
		TextView tv = (TextView) findViewById(R.id.tvCallStatus);
		tv.setText(status);
		tv.setTextColor(state == 5 ? Color.GREEN : Color.GRAY);
		((TextView) findViewById(R.id.tvCallInfo)).setText(info);
	}

	void updateCallStatus(int callId, int state) {
		switch (state) {
		case 1:
			updateStatus(state, getString(R.string.text_call_calling), "");
			break;
		case 5:
			// Because the timer starts here, the stored duration covers only the connected time,
			// not the ringing.
			callTimer = new CallTimer();
			break;
		case 6:
			long ms = 0L;
			if (callTimer != null) ms = callTimer.elapsedMillis();
			// A running recording is stopped and listed first, so it is not left open after the
			// call ends.
			if (recordFile != null) stopRecording();
			ContentValues values = new ContentValues();
			values.put("duration", ms);
			getContentResolver().update(callRecord.recentUri, values, null, null);
			// Dividing ms by 1000 drops the fraction, so 65999 ms shows as 00:01:05.
			updateStatus(state, getString(R.string.text_call_ended), formatDuration(ms / 1000L));
			break;
		default:
			break;
		}
	}

	void onAlertButton(int whichButton) {
		// Only OK ends the call; any other button does nothing.
		if (whichButton == DialogInterface.BUTTON_POSITIVE) endCall();
	}

	/**
	 * Hangs up a call in progress; with no call left the screen closes.
	 */
	private void endCall() {
		// A negative Utils.callId means there is no call. Hanging up does not itself close the
		// screen.
		if (Utils.callId >= 0) Utils.hangupCall();
		else finish();
	}

	@Override
	public void onBackPressed() {
		// During a call, Back asks first; the dialog's buttons report through AlertOkListener and
		// AlertCancelListener.
		if (Utils.callId >= 0)
			MyAlertDialogFragment.newInstance(R.string.text_call_hangup, R.string.msg_call_hangup).show(getSupportFragmentManager(), "alert");
		else super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCallKeypad:
			// Request code 1. onActivityResult handles every OK result without checking it.
			startActivityForResult(new Intent(this, InputPadActivity.class), 1);
			break;
		case R.id.btnCallMute:
			Utils.toggleMute();
			((ToggleButton) v).setChecked(Utils.muted);
			break;
		case R.id.btnCallSpeaker:
			// The native call gets the opposite of the current state, and the flag flips only when
			// it returns 0. The button is then set from the flag, so a failed switch leaves it as
			// it was.
			if (pjsua_start.nss_setSpeakerEnabled(Utils.speakerOn ? 0 : 1) == 0) Utils.speakerOn = !Utils.speakerOn;
			((ToggleButton) v).setChecked(Utils.speakerOn);
			break;
		case R.id.btnCallRecord:
			// Afterwards the button always matches whether a recording is running, even when
			// startRecording fails.
			if (recordFile != null) stopRecording();
			else startRecording();
			((ToggleButton) v).setChecked(recordFile != null);
			break;
		case R.id.btnCallHangup:
			endCall();
			break;
		default:
			break;
		}
	}

	/**
	 * The digits typed on the input pad are sent as tones, one by one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) return;
		String digits = data.getStringExtra("com.zallalin.StarT.FCall.DIAL.PHONENO");
		for (int i = 0; i < digits.length(); i++) {
			// Tones are sent one character at a time. For "12#" there are three sendDtmf calls,
			// and a rejected digit is left out of tones.
			if (Utils.sendDtmf(digits.substring(i, i + 1))) tones += digits.charAt(i);
		}
		((TextView) findViewById(R.id.tvCallTones)).setText(tones);
	}

	private void startRecording() {
		// The stamp has millisecond precision and is taken when recording starts.
		recordBegin = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		File file = Utils.getRecordingFile(phoneNumber, recordBegin);
		// recordFile stays null unless a file was returned and the native start returned 0, so the
		// toggle shows off on failure.
		if (file != null && pjsua_start.nss_startRecording(file.getParent(), file.getName(), Utils.callId) == 0) {
			recordFile = file;
			recordTimer = new CallTimer();
		}
	}

	/**
	 * Stops the recording and lists it with the call's recent.
	 */
	private void stopRecording() {
		pjsua_start.nss_stopRecording();
		// The Recent row's id links this recording to the call.
		long recentId = ContentUris.parseId(callRecord.recentUri);
		ContentValues values = new ContentValues();
		values.put("recentId", recentId);
		values.put("beginTime", recordBegin);
		values.put("duration", recordTimer.elapsedMillis());
		values.put("fileName", recordFile.getAbsolutePath());
		getContentResolver().insert(StarTCPVoiceRecords.contentUri, values);
		values = new ContentValues();
		// Marks the Recent row as having a recording.
		values.put("hasrecord", true);
		getContentResolver().update(callRecord.recentUri, values, null, null);
		// Clearing this ends the recording state that onClick and updateCallStatus test.
		recordFile = null;
	}

	/**
	 * Time since it was made.
	 */
	static class CallTimer {
		/**
		 * elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes.
		 */
		private final long start = SystemClock.elapsedRealtime();

		long elapsedMillis() {
			return SystemClock.elapsedRealtime() - start;
		}
	}

	public static class MyAlertDialogFragment extends DialogFragment {

		/**
		 * Title and message are string resource ids. They are kept in the arguments so the dialog
		 * can be rebuilt after recreation.
		 */
		public static MyAlertDialogFragment newInstance(int title, int msg) {
			MyAlertDialogFragment fragment = new MyAlertDialogFragment();
			Bundle args = new Bundle();
			args.putInt("title", title);
			args.putInt("msg", msg);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setTitle(getArguments().getInt("title"))
					.setMessage(getArguments().getInt("msg"))
					.setPositiveButton(R.string.text_ok, new AlertOkListener(this))
					.setNegativeButton(R.string.text_cancel, new AlertCancelListener(this))
					.create();
		}
	}
}
