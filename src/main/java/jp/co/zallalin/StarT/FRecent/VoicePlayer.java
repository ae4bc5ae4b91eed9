/*
 * Activity that plays one recorded voice file named in its intent, with a seek bar, play/pause and
 * delete buttons, and proximity-based switching between speaker and earpiece. onCreate prepares
 * and starts a MediaPlayer, then a ProgressUpdater reposts itself on progressHandler every 100 ms
 * while stopped is false. The listener classes read and write the package-private fields
 * mediaPlayer, seekBar, seekPosition and stopped directly. onStop releases the player and
 * onRestart builds a new one. Confirming the delete dialog stops playback and finishes with a
 * result carrying the recording id.
 */
package jp.co.zallalin.StarT.FRecent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.SeekBar;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.Utilities.StarTDialogCallback;

public class VoicePlayer extends StarTActivity implements
		SensorEventListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, StarTDialogCallback {
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	/**
	 * Stays 0 when the device has no proximity sensor; classifyDistance compares each reading
	 * against it.
	 */
	private float maxRange = 0.0f;
	
	private String audioPath = "";
	MediaPlayer mediaPlayer;
	/**
	 * Audio mode in effect before this screen changed it; onDestroy restores it.
	 */
	int savedAudioMode;
	private AudioManager audioManager;
	SeekBar seekBar;
	private Handler uiHandler = new Handler();
	private int duration = 0;
	/**
	 * Position in ms last chosen by dragging the seek bar, applied when the drag ends.
	 */
	int seekPosition = 0;
	/**
	 * While true, the progress updater stops reposting itself.
	 */
	boolean stopped = false;
	Handler progressHandler = new Handler();
	Runnable progressUpdater = new ProgressUpdater(this);
	private Long voiceId = 0L; // 削除対象の録音ID
	
	int reserved = 0;
	
	private ProximityState proximityState;

	// 5.0以下かつ最大距離でない場合は「近い」と判定する
	private ProximityState classifyDistance(float distance) {
		// Example with a maximum range of 5.0: a reading of 0 gives NEAR, 5.0 equals the maximum
		// and gives FAR; with a maximum of 10, a reading of 3 gives NEAR and 8 gives FAR.
		return (!(distance > 5.0f) && distance != maxRange) ? ProximityState.NEAR
				: ProximityState.FAR;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the progress-update loop as the screen is left.
		stopped = true;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinds to the start and shows the play icon, so the next play click replays from the
		// beginning.
		seekToSavedPosition(0);
		setPlayButtonIcon(true);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_player);
		stopped = false;

		initPowerManager();
		// proximityState starts FAR to match the speaker mode initAudio sets; sensor events only
		// arrive after onResume registers the listener.
		initProximitySensor();
		startPlayback();
		initButtons();
		// Runs after startPlayback, so the saved audio mode is read before speaker mode is forced.
		initAudio();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.voice_player, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		stopped = true;	// progressupdaterがhandlerに追加し続けないようにする
		progressHandler = null;
		
		try {
			setEarpieceMode(false);
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(savedAudioMode);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			sensorManager.unregisterListener(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// onStop released the player, so playback starts again on a new one.
		stopped = false;
		startPlayback();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Registered here and unregistered in onPause, so audio routing only follows the
			// sensor while the screen is in the foreground.
			sensorManager.registerListener(this, proximitySensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For a proximity sensor the first value is the distance in centimetres.
		float distance = event.values[0];
		ProximityState newState = classifyDistance(distance);

		// The compare-and-set happens under the lock, so a repeated reading of the same state
		// returns without touching audio routing.
		synchronized (this) {
			if (newState == proximityState) {
				return;
			}

			proximityState = newState;
		}

		switch (newState) {
		case NEAR: // 受話口モード
			// 受話口(イヤピース)からの音声出力に設定する
			setEarpieceMode(true);
			setSpeakerMode(false);
			break;

		case FAR: // スピーカーモード
			setEarpieceMode(false);
			setSpeakerMode(true);
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Ends the progress loop; the released player is replaced by onRestart.
		stopped = true;
		
		mediaPlayer.stop();
		mediaPlayer.release();
	}
	
	/**
	 * The flag names the player state: true means paused, so the play icon is shown.
	 */
	final void setPlayButtonIcon(boolean isPause) {

		try {
			ImageButton b = (ImageButton)findViewById(R.id.ibVoicePlay);
			b.setImageResource(isPause ? R.drawable.rec_play : R.drawable.rec_pause);
		} catch (Exception e) {
		}
	}
	
	// 何もしない
	void setEarpieceMode( boolean on ) {
	}
	/**
	 * Returns -1 when no AudioManager is available, else 0; true selects MODE_NORMAL with
	 * speakerphone on, false selects MODE_IN_CALL with speakerphone off.
	 */
	private int setSpeakerMode(boolean isOn) {
		
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		if (audioManager == null) {
			return -1;
		}
		
		audioManager.setMode(isOn 
				? audioManager.MODE_NORMAL
				: audioManager.MODE_IN_CALL );

		audioManager.setSpeakerphoneOn(isOn);
		
		return 0;
	}
	/**
	 * Uses the voice-call stream, so speaker and earpiece routing follow the call audio mode.
	 * prepare is synchronous, so the duration is known when initProgressBar runs. Any failure,
	 * such as the empty path from getVoiceFilePath, returns false.
	 */
	private boolean startPlayback() {

		try {
			audioPath = getVoiceFilePath();

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);

			mediaPlayer.setDataSource(audioPath);
			mediaPlayer.prepare();

			initProgressBar();
			
			mediaPlayer.start();
			// Starts the update loop; each ProgressUpdater run schedules the next.
			progressHandler.postDelayed(progressUpdater, 100L); // 100ミリ秒後にプログレスバー更新

			// The icon reflects whether start actually began playback.
			setPlayButtonIcon( ! mediaPlayer.isPlaying() );

			return true;

		} catch (Exception e) {
		}
		
		return false;
	}
	
	private void initPowerManager() {
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE); 
	}
	
	private void initAudio() {
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		savedAudioMode = audioManager.getMode();
		
		// Speakerモードで起動。センサーが近くを感知すると受話口に切り替えられる
		setSpeakerMode(true);
	}
	
	private void initProximitySensor() {
		proximityState = ProximityState.FAR;
		
		// 近接センサーを使用するための準備をする
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
		if (proximitySensor != null) {
			maxRange = proximitySensor.getMaximumRange();
		}	
	}
	
	private void initProgressBar() {
		try {
			// The seek bar maximum is the duration in ms, so progress values equal player
			// positions; both ProgressUpdater and ProgressSeekListener rely on this.
			seekBar = (SeekBar)findViewById(R.id.sbVoiceProgress);
			if (mediaPlayer != null) {
				duration = mediaPlayer.getDuration();
				seekBar.setMax(duration);
				seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
			}
		} catch (Exception e) {
		}
	}
	
	private void initButtons() {
		ImageButton ibDelete = (ImageButton)findViewById(R.id.ibVoiceDelete);
		ImageButton ibPlayPause = (ImageButton)findViewById(R.id.ibVoicePlay);
		
		if (ibDelete == null || ibPlayPause == null) {
			return;
		}
		
		try {
			ibDelete.setOnClickListener(new DeleteClickListener(this));
			ibPlayPause.setOnClickListener(new PlayPauseClickListener(this));
		} catch (Exception e) {			
		}
	}
	
	/**
	 * Returns "" without an intent or filename extra; as a side effect stores the recording id,
	 * defaulting to 0, for the delete result.
	 */
	public String getVoiceFilePath() {
		Intent i = getIntent();
		if (null == i) {
			return "";
		}

		if (!i.hasExtra("VoicePlayerFileName")) {
			return "";
		}

		String path = i.getStringExtra("VoicePlayerFileName");
		voiceId = i.getLongExtra("VoicePlayerId", 0L);	// 音声ID取得（削除時のキー）

		return path;
	}
	// 指定位置をMediaPlayerに反映する
	public void seekToSavedPosition(int pos) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(pos);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onConfirm(DialogFragment dlgFrg, int whichButton) {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		
		Intent intent = new Intent();
		intent.putExtra("VoicePlayerDelete", true);
		intent.putExtra("VoicePlayerId", voiceId);
		
		if (getParent() == null) {
			setResult(Activity.RESULT_OK, intent);
		} else {
			getParent().setResult(Activity.RESULT_OK, intent);
		}
	    finish();
	    overridePendingTransition(0, R.drawable.slide_bottom_out);
	}

	@Override
	public void onCancel(DialogFragment dlgFrg, int whichButton) {
	}
}
