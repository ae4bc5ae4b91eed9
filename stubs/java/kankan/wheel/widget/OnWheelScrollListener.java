// A small replacement for the kankan android-wheel library, written for this project.
package kankan.wheel.widget;

/** Told when a wheel starts and stops turning. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
