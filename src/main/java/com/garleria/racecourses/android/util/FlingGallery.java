package com.garleria.racecourses.android.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one view of its adapter at a time, with its neighbours beside it, and steps to the next
 * or previous view when the user swipes. After a swipe it tells its FlingCallback; moveNext()
 * and movePrevious() step the same way without telling it.
 */
public class FlingGallery extends FrameLayout {

	public static String TAG = "FlingGallery";

	// A drag released past this part of the width moves on; a shorter one snaps back.
	private static final float SNAP_FRACTION = 0.5f;
	private static final long ANIMATION_MILLIS = 250;

	private final FlingCallback callback;
	private final GestureDetector gestureDetector;
	/**
	 * Flings slower than the platform's scaled minimum are ignored; the drag-release rule decides
	 * instead.
	 */
	private final int minFlingVelocity;

	private Adapter adapter;
	private int currentPosition;
	private int paddingWidth;

	private View previousView;
	private View currentView;
	private View nextView;

	// How far the views are moved from their place, negative towards the next view.
	private float offset;
	private boolean dragging;
	private ValueAnimator animator;

	public FlingGallery(Context context, FlingCallback callback, int startPosition) {
		super(context);
		this.callback = callback;
		this.currentPosition = startPosition;
		this.gestureDetector = new GestureDetector(context, new SwipeListener());
		this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/** The gallery always stops at its ends; its one caller turns circular mode off. */
	public void setIsGalleryCircular(boolean isGalleryCircular) {
	}

	public void setPaddingWidth(int paddingWidth) {
		this.paddingWidth = paddingWidth;
		placeViews();
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// A start past the end shows the last item. An empty adapter leaves position 0 and shows
		// no views.
		if (currentPosition >= adapter.getCount()) {
			currentPosition = Math.max(adapter.getCount() - 1, 0);
		}
		showViews();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void moveNext() {
		step(1);
	}

	public void movePrevious() {
		step(-1);
	}

	/**
	 * Follows a drag and moves on a fling or on a drag released past the snap point. Returns true
	 * when the event was part of a swipe.
	 */
	public boolean onGalleryTouchEvent(MotionEvent event) {
		boolean consumed = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// Only a drag reaches here. A fling clears dragging first, so it is not snapped a second
		// time.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
			dragging = false;
			// Example: a view 1080 px wide snaps at 540 px, so a 600 px drag to the left moves to
			// the next view.
			float snap = getWidth() * SNAP_FRACTION;
			if (offset <= -snap) {
				swipe(1);
			} else if (offset >= snap) {
				swipe(-1);
			} else {
				animateTo(0);
			}
			consumed = true;
		}
		return consumed;
	}

	private void swipe(int direction) {
		// The callback hears only of steps that happened, not of a stop at either end.
		if (step(direction)) {
			if (direction > 0) {
				callback.onMoveNext();
			} else {
				callback.onMovePrevious();
			}
		}
	}

	/**
	 * Moves one view on and slides the views into place. Returns false at either end.
	 */
	private boolean step(int direction) {
		int position = existing(currentPosition + direction);
		if (position < 0) {
			animateTo(0);
			return false;
		}
		currentPosition = position;
		// the view that comes in keeps its place on screen and slides from there
		offset += direction * (getWidth() + paddingWidth);
		showViews();
		animateTo(0);
		return true;
	}

	/** The adapter position, or -1 when there is none. */
	private int existing(int position) {
		int count = adapter == null ? 0 : adapter.getCount();
		return position < 0 || position >= count ? -1 : position;
	}

	private void showViews() {
		removeAllViews();
		previousView = null;
		currentView = null;
		nextView = null;
		int position = existing(currentPosition);
		if (position < 0) {
			return;
		}
		currentView = attach(position);
		int previous = existing(currentPosition - 1);
		if (previous >= 0) {
			previousView = attach(previous);
		}
		int next = existing(currentPosition + 1);
		if (next >= 0) {
			nextView = attach(next);
		}
		placeViews();
	}

	private View attach(int position) {
		View view = adapter.getView(position, null, this);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	private void placeViews() {
		float width = getWidth() + paddingWidth;
		if (previousView != null) {
			previousView.setTranslationX(offset - width);
		}
		if (nextView != null) {
			nextView.setTranslationX(offset + width);
		}
		if (currentView != null) {
			currentView.setTranslationX(offset);
		}
	}

	/**
	 * Cancelling the running animation first keeps two animators from writing offset.
	 */
	private void animateTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(ANIMATION_MILLIS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				placeViews();
			}
		});
		animator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placeViews();
	}

	private class SwipeListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			if (animator != null) {
				animator.cancel();
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A mainly vertical move is not taken unless a drag is already under way.
			if (!dragging && Math.abs(distanceX) < Math.abs(distanceY)) {
				return false;
			}
			dragging = true;
			// distanceX is the old position minus the new one, so subtracting it moves the views
			// with the finger.
			offset -= distanceX;
			placeViews();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (Math.abs(velocityX) < minFlingVelocity || Math.abs(velocityX) < Math.abs(velocityY)) {
				return false;
			}
			dragging = false;
			// A leftward fling (negative velocity) moves to the next view.
			swipe(velocityX < 0 ? 1 : -1);
			return true;
		}
	}
}
