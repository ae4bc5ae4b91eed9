/*
 * Shows a delete-recording message dialog titled from the player's resources; the clicked view's
 * context must be a FragmentActivity or the cast throws.
 */
package jp.co.zallalin.StarT.FRecent;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.Utils;

class DeleteClickListener implements View.OnClickListener {
	final VoicePlayer player;
	
	DeleteClickListener(VoicePlayer voicePlayer) {
		player = voicePlayer;
	}
	
	@Override
	public void onClick(View v) {
		// [削除]ボタンのハンドラ
		String title = player.getResources().getString(R.string.dlg_title_delete_voice);
		Utils.showMessageDialog((FragmentActivity) v.getContext(),
				3, 0, "",
				title);
	}
}
