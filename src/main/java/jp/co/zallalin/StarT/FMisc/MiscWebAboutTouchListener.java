/*
 * Gives the touched view focus when a finger goes down or up, unless the view already has focus.
 */
package jp.co.zallalin.StarT.FMisc;

import android.view.MotionEvent;
import android.view.View;

class MiscWebAboutTouchListener implements View.OnTouchListener {

	final MiscWebAbout activity;
	
	MiscWebAboutTouchListener(MiscWebAbout activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    switch(event.getAction()) {        
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP:                
            if (!v.hasFocus()) {
                v.requestFocus();
            }            
            break;
	    }            
	    // Returning false does not consume the event, so the view's own touch handling, such as
	    // scrolling and taps, still runs.
	    return false;
	}
}
