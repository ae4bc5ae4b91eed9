/*
 * Self-rescheduling task that copies the player's current position onto the seek bar every 100 ms;
 * setting the player's stopped flag ends the loop.
 */
package jp.co.zallalin.StarT.FRecent;

class ProgressUpdater implements Runnable {
	final VoicePlayer player;
	private boolean running;
	
	ProgressUpdater(VoicePlayer voicePlayer) {
		player = voicePlayer;
		running = false;
	}
	@Override
	public void run() {
		if ( player.stopped ) {
			// nothing to do here
		}
		else {
			try {
				// シークバーに現在のポジションを設定する
				player.seekBar.setProgress(player.mediaPlayer
						.getCurrentPosition());
			} catch (Exception e) {
			}

			player.progressHandler.postDelayed(player.progressUpdater, 100L);	// 100ミリ秒後に更新
		}
	}
}
