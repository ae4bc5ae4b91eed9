/*
 * Runs the second half of a card flip on a Transition3d. It swaps which of the front and back
 * views is visible and focused, then rotates the container from 90 degrees to its resting angle
 * about the container's centre.
 */
package jp.co.zallalin.StarT.Utilities;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class FlipRunnable implements Runnable {
	
	final Transition3d transition;
	private final int showBackSide;
	
	public FlipRunnable(Transition3d transition, int showBackSide) {
		this.transition = transition;
		this.showBackSide = showBackSide;
	}
	
	@Override
	public void run() {
		// Measured when the runnable runs, so the pivot uses the container's size at that moment.
		final float centerX = transition.container.getWidth() / 2.0f;
		final float centerY = transition.container.getHeight() / 2.0f;
		
		Rotate3dAnimation rotation;
		
		// A value of 0 or above turns to the back (90 to 180 degrees); a negative value returns to
		// the front (90 to 0).
		if ( showBackSide > -1 ) {
			transition.frontView.setVisibility(View.GONE);
			transition.backView.setVisibility(View.VISIBLE);
			transition.backView.requestFocus();
			
			rotation = new Rotate3dAnimation(90, 180, centerX, centerY, 310.0f, false);
		} else {
			transition.backView.setVisibility(View.GONE);
			transition.frontView.setVisibility(View.VISIBLE);
			transition.frontView.requestFocus();
			
			rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
		}
		
		// Half a second with deceleration; fillAfter keeps the final angle once the animation
		// stops.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		
		transition.container.startAnimation(rotation);
	}
	
}
