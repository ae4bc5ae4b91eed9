/*
 * Long-press listener for the input pad that clears the whole entry through resetDisplay when the
 * Del button is held.
 */
package jp.co.zallalin.StarT.FCall;

import android.view.View;

import jp.co.zallalin.StarT.R;

class ClearLongClickListener implements View.OnLongClickListener {
    final InputPadActivity activity;

    ClearLongClickListener(InputPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if(v.getId() == R.id.padImageButtonDel) {
            this.activity.resetDisplay();
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
