// A small replacement for the kankan android-wheel library, written for this project.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A vertical wheel of its adapter's rows. It turns by drag and fling (when enabled), by scroll()
 * and by setCurrentItem(index, true); the turning runs on main looper frames.
 */
public class WheelView extends View {
	private static final int FRAME_MS = 16;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<View> rows = new ArrayList<View>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint centerPaint = new Paint();
	private AbstractWheelTextAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private boolean hasCenter = true;
	private boolean scrolling;
	private int currentItem;
	// Position in items; fractional while turning.
	private float position;
	private float fromPosition, toPosition;
	private long startTime, duration;
	private float lastY;
	private VelocityTracker velocity;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			float f = duration <= 0 ? 1 : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
			setPosition(fromPosition + (toPosition - fromPosition) * (1 - (1 - f) * (1 - f)));
			if (f < 1) {
				handler.postDelayed(this, FRAME_MS);
				return;
			}
			position = currentItem;
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners)
					l.onScrollingFinished(WheelView.this);
			}
		}
	};

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		rows.clear();
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setHasCenter(boolean hasCenter) {
		this.hasCenter = hasCenter;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** An index outside a non-cyclic wheel is ignored. */
	public void setCurrentItem(int index, boolean animated) {
		int count = count();
		if (count == 0) return;
		if (cyclic) index = Math.floorMod(index, count);
		else if (index < 0 || index >= count) return;
		if (index == currentItem) return;
		if (animated) {
			int n = index - currentItem;
			// the shorter way round
			if (cyclic && Math.abs(n) > count / 2) n -= Integer.signum(n) * count;
			// The library's animated setCurrentItem goes through scroll(), so its listeners hear
			// onScrollingStarted and onScrollingFinished. This path never calls startScrolling, so
			// no scrolling listener is told; only the changing listeners fire as the item passes.
			animateTo(Math.round(position) + n, 400);
		} else {
			handler.removeCallbacks(frame);
			scrolling = false;
			setPosition(index);
		}
	}

	/** Turns the wheel by itemsToScroll items in about time ms. */
	public void scroll(int itemsToScroll, int time) {
		if (count() == 0) return;
		float to = clamp(Math.round(position) + itemsToScroll);
		handler.removeCallbacks(frame);
		startScrolling();
		animateTo(to, time);
	}

	private void startScrolling() {
		if (scrolling) return;
		scrolling = true;
		for (OnWheelScrollListener l : scrollingListeners)
			l.onScrollingStarted(this);
	}

	private void animateTo(float to, long time) {
		handler.removeCallbacks(frame);
		fromPosition = position;
		toPosition = to;
		startTime = SystemClock.uptimeMillis();
		duration = time;
		handler.postDelayed(frame, FRAME_MS);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float clamp(float p) {
		return cyclic ? p : Math.max(0, Math.min(count() - 1, p));
	}

	private void setPosition(float p) {
		int old = currentItem;
		position = p;
		currentItem = Math.floorMod(Math.round(p), count());
		if (old != currentItem)
			for (OnWheelChangedListener l : changingListeners)
				l.onChanged(this, old, currentItem);
		invalidate();
	}

	private int rowHeight() {
		return Math.max(1, getHeight() / Math.max(1, visibleItems));
	}

	private View row(int slot, int index) {
		while (rows.size() <= slot) rows.add(null);
		View view = adapter.getItem(index, rows.get(slot), null);
		if (view.getLayoutParams() == null)
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rows.set(slot, view);
		return view;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = 0, h = 0;
		if (count() > 0) {
			View view = row(0, 0);
			int any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(any, any);
			w = view.getMeasuredWidth();
			h = view.getMeasuredHeight() * visibleItems;
		}
		setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) return;
		int rowH = rowHeight();
		float center = getHeight() / 2f;
		int first = (int) Math.floor(position) - visibleItems / 2 - 1;
		for (int i = first, slot = 0; i <= first + visibleItems + 2; i++, slot++) {
			if (!cyclic && (i < 0 || i >= count)) continue;
			View view = row(slot, Math.floorMod(i, count));
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(rowH, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), rowH);
			canvas.save();
			canvas.translate(0, center + (i - position) * rowH - rowH / 2f);
			view.draw(canvas);
			canvas.restore();
		}
		// The library's wheel marks the center row with a center drawable and shades the top and
		// bottom with shadow gradients. This stub draws only two gray lines around the center row,
		// and nothing when hasCenter is false.
		if (hasCenter) {
			centerPaint.setColor(0xFF808080);
			canvas.drawLine(0, center - rowH / 2f, getWidth(), center - rowH / 2f, centerPaint);
			canvas.drawLine(0, center + rowH / 2f, getWidth(), center + rowH / 2f, centerPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) return false;
		if (velocity == null) velocity = VelocityTracker.obtain();
		velocity.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeCallbacks(frame);
			startScrolling();
			break;
		case MotionEvent.ACTION_MOVE:
			setPosition(clamp(position + (lastY - event.getY()) / rowHeight()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocity.computeCurrentVelocity(1000);
			// a fling coasts on for about a quarter second of its speed
			float fling = -velocity.getYVelocity() / rowHeight() / 4;
			velocity.recycle();
			velocity = null;
			animateTo(clamp(Math.round(position + fling)), 400);
			break;
		}
		lastY = event.getY();
		return true;
	}
}
