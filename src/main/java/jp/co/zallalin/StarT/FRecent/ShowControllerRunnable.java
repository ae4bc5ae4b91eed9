/*
 * Enables and shows the old player's media controller, run after the player is prepared.
 */
package jp.co.zallalin.StarT.FRecent;

class ShowControllerRunnable implements Runnable {
	final VoicePlayerOld oldPlayer;
	
	ShowControllerRunnable(VoicePlayerOld voice_player_old) {
		oldPlayer = voice_player_old;
	}
	
	@Override
	public void run() {
		oldPlayer.mediaController.setEnabled(true);
		oldPlayer.mediaController.show();
	}
}
