/*
 * Starts the first half of a flip on the container, turning it about its centre. The listener gets
 * this object and the chosen side, so the second half can swap in the right view.
 */
package jp.co.zallalin.StarT.Utilities;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * 3D flip of container between frontView and backView. The first half turns the container
 * edge-on; FlipEndListener then swaps the views and FlipRunnable turns it the rest of the way.
 */
public class Transition3d {
	final View container;
	final View frontView;
	final View backView;

	public Transition3d(View container, View frontView, View backView) {
		this.container = container;
		this.frontView = frontView;
		this.backView = backView;
	}

	/**
	 * A showBackSide above -1 turns to the back view, anything else to the front.
	 */
	public void flip(int showBackSide) {
		// The start angle sets the direction. flip(0) turns from 0 to 90 degrees, and flip(-1)
		// turns from 180 back to 90.
		Rotate3dAnimation rotation = new Rotate3dAnimation(showBackSide > -1 ? 0 : 180, 90,
				container.getWidth() / 2.0f, container.getHeight() / 2.0f, 310.0f, true);
		rotation.setDuration(500);
		// Keeps the edge-on pose once this half ends, so the container doesn't jump back before
		// the second half starts.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new FlipEndListener(this, showBackSide));
		container.startAnimation(rotation);
	}
}
