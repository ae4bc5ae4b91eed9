/*
 * Long-press listener that empties the DialpadFragment's dial pad when its Del button is held, and
 * consumes the event.
 */
package jp.co.zallalin.StarT.FCall;

import android.view.View;

import jp.co.zallalin.StarT.R;

class DelLongClickListener implements View.OnLongClickListener {
    final DialpadFragment fragment;

    DelLongClickListener(DialpadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        if(v.getId() == R.id.imageButtonDel) {
            this.fragment.clearDialpad();
        }
        return true;
    }
}
