/*
 * Older playback activity that plays the file named by the "voicerecords_filename" intent extra
 * and drives it with a stock MediaController. The activity implements MediaPlayerControl itself by
 * forwarding each call to its private MediaPlayer. When the player reports prepared, it hands
 * itself to the controller and posts a ShowControllerRunnable to display it. onStop releases the
 * player and onRestart builds a fresh one for the same file.
 */
package jp.co.zallalin.StarT.FRecent;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.MediaController;

import java.io.File;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;

public class VoicePlayerOld extends StarTActivity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {

	private MediaPlayer mediaPlayer;
	MediaController mediaController;
	private String filePath = "";
	private Handler handler = new Handler();

	/**
	 * Returns "" when there is no intent or no filename extra, which makes setDataSource fail
	 * later.
	 */
	public String getVoiceFilePath() {
		Intent i = getIntent();
		if (null == i) {
			return "";
		}

		if (false == i.hasExtra("voicerecords_filename")) {
			return "";
		}

		return i.getStringExtra("voicerecords_filename");
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_player);

		filePath = getVoiceFilePath();
		try {
			new File(filePath);
			mediaController = new MediaController(this);

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
		} catch (Exception e) {
			// If the controller or player cannot be built, the screen closes at once.
			finish();
			return;
		}

		// Failures here are swallowed, so the activity stays open without a playing player.
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.voice_player, menu);
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The controller's buttons call back into this activity's forwarding methods. Showing it
		// is posted to the handler rather than done inline, so it runs after this callback
		// returns.
		mediaController.setMediaPlayer(this);
		handler.post(new ShowControllerRunnable(this));
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// onStop released the player, so a new one plays the same file again.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		mediaPlayer.stop();
		mediaPlayer.release();
	}

	@Override
	public void pause() {
		mediaPlayer.pause();
	}

	@Override
	public void seekTo(int pos) {
		mediaPlayer.seekTo(pos);
	}

	@Override
	public void start() {
		mediaPlayer.start();
	}

}
