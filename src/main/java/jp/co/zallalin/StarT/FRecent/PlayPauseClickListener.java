/*
 * Each click toggles the player's MediaPlayer between playing and paused and sets the button icon
 * to match: true shows the play icon, false the pause icon.
 */
package jp.co.zallalin.StarT.FRecent;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
	final VoicePlayer player;
	
	PlayPauseClickListener(VoicePlayer voicePlayer) {
		player = voicePlayer;
	}
	
	@Override
	public void onClick(View v) {

		try {
			if ( player.mediaPlayer.isPlaying() ) {
				player.mediaPlayer.pause();

				player.setPlayButtonIcon( true );
			}
			else {
				player.mediaPlayer.start();

				player.setPlayButtonIcon( false );
			}
		} catch (Exception e) {
		}
	}
}
