/*
 * Scrubbing support: drags only record the position in seekPosition, and the player seeks once
 * when the finger lifts rather than on every progress step.
 */
package jp.co.zallalin.StarT.FRecent;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VoicePlayer player;

	ProgressSeekListener(VoicePlayer voicePlayer) {
		player = voicePlayer;
	}
	
    // 「INTERFACE」 シークバーの目盛りが変化(取っ手を移動)した場合
    @Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	// Progress set by the updater arrives with fromUser false and is ignored, so it cannot
    	// overwrite the user's chosen position.
    	if (fromUser) {
    		player.seekPosition = progress;
    	}
    }
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		player.seekToSavedPosition(player.seekPosition);
	}
}
