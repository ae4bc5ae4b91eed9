/*
 * Animation listener that, when the first half of a flip ends, posts a FlipRunnable with the same
 * transition and side flag; start and repeat events are ignored.
 */
package jp.co.zallalin.StarT.Utilities;

import android.view.animation.Animation;

final class FlipEndListener implements Animation.AnimationListener {
	
	final Transition3d transition;
	/**
	 * Passed through unchanged; FlipRunnable shows the back side when this is 0 or more.
	 */
	private final int showBackSide;
	
	FlipEndListener(Transition3d transition, int showBackSide) {
		this.transition = transition;
		this.showBackSide = showBackSide;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// start the second half of the flip after the first animation finishes
		transition.container.post(new FlipRunnable(transition, showBackSide));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
