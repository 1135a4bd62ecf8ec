package com.alnoria.bussantander.listeners;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link View.OnTouchListener} that detects horizontal swipes on the items of a list and dismisses the swiped items, in
 * either direction.
 * 
 */
public class SwipeDismissListener implements View.OnTouchListener {
	// Cached ViewConfiguration and system-wide constant values
	private int touchSlop;

	private int maxFlingVelocity;

	private long animationDuration;

	private int minFlingVelocity;

	// Fixed properties
	ListView listView;

	DismissCallbacks callbacks;

	private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

	// Transient properties
	List<PendingDismiss> pendingDismisses = new ArrayList<PendingDismiss>();

	int pendingAnimations = 0;

	private float downX;

	private float downY;

	private boolean swiping;

	private VelocityTracker velocityTracker;

	int downPosition;

	private View downView;

	private boolean paused;

	private int swipeOffset;

	/**
	 * The callback interface used by {@link SwipeDismissListener} to inform its client about a successful dismissal of one or more list item
	 * positions.
	 */
	public interface DismissCallbacks {
		/**
		 * Called to determine whether the given position can be dismissed.
		 * 
		 * @param downPosition
		 *            the position to be determined
		 * @return if the position can be dismissed
		 */
		public boolean canDismiss(int downPosition);

		/**
		 * Called to notify the client about the dimissal of all items belonging to the reverse sorted array of positions to be dimissed.
		 * 
		 * @param listView
		 *            list to be affected
		 * @param reverseSortedPositions
		 *            the list of positions, in reverse order. Make sure to remove these positions from the list.
		 */
		public void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	public SwipeDismissListener(ListView listView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		touchSlop = vc.getScaledTouchSlop();
		// The system minimum is multiplied by 16, so only fast flings dismiss without a long drag.
		// For example, 50 px/s becomes 800 px/s.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		// config_shortAnimTime is in milliseconds. It is used for both the release animation and
		// the height collapse.
		animationDuration = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.listView = listView;
		this.callbacks = callbacks;
	}

	/**
	 * Enables or disables (pauses or resumes) watching for swipe-to-dismiss gestures.
	 * 
	 * @param enabled
	 *            Whether or not to watch for gestures.
	 */
	public void setEnabled(boolean enabled) {
		paused = !enabled;
	}

	/**
	 * Returns an {@link AbsListView.OnScrollListener} to be added to the {@link ListView} using
	 * {@link ListView#setOnScrollListener(AbsListView.OnScrollListener)}. If a scroll listener is already
	 * assigned, the caller should still pass scroll changes through to this listener. This will ensure
	 * that this {@link SwipeDismissListener} is paused during list view scrolling.
	 */
	public AbsListView.OnScrollListener getScrollListener() {
		return new ScrollListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Do the viewWidth validation
		if (viewWidth < 2) {
			viewWidth = listView.getWidth();
		}

		// Select the mode
		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			// While paused, no tracker is created, so the MOVE and UP events that follow are
			// ignored.
			if (paused) {
				return false;
			}

			// Find the child view that was touched (perform a hit test)
			Rect rect = new Rect();
			int childCount = listView.getChildCount();
			int[] listViewCoordinates = new int[2];
			listView.getLocationOnScreen(listViewCoordinates);
			// Raw screen coordinates are shifted into list-local ones so they can be compared with
			// the child hit rects.
			int x = (int) motionEvent.getRawX() - listViewCoordinates[0];
			int y = (int) motionEvent.getRawY() - listViewCoordinates[1];
			View child;
			for (int i = 0; i < childCount; i++) {
				child = listView.getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains(x, y)) {
					downView = child;
					break;
				}
			}

			if (downView != null) {
				downX = motionEvent.getRawX();
				downY = motionEvent.getRawY();
				downPosition = listView.getPositionForView(downView);
				// A position the callback rejects gets no tracker, so the rest of that gesture is
				// ignored.
				if (callbacks.canDismiss(downPosition)) {
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(motionEvent);
				} else {
					downView = null;
				}
			}
			// Returns false so the list still receives the down event for clicks and scrolling.
			return false;
		}

		case MotionEvent.ACTION_CANCEL: {
			if (velocityTracker == null) {
				break;
			}

			if (downView != null && swiping) {
				// Cancel
				com.nineoldandroids.view.ViewPropertyAnimator.animate(downView).translationX(0.0F).alpha(1.0F).setDuration(animationDuration).setListener(null);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			downX = 0;
			downY = 0;
			downView = null;
			downPosition = ListView.INVALID_POSITION;
			swiping = false;
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (velocityTracker == null) {
				break;
			}

			float deltaX = motionEvent.getRawX() - downX;
			velocityTracker.addMovement(motionEvent);
			// Units of 1000 give pixels per second, the same units as the ViewConfiguration fling
			// limits.
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			float absoluteVelocityX = Math.abs(velocityX);
			float absoluteVelocityY = Math.abs(velocityTracker.getYVelocity());
			boolean dismiss = false;
			boolean dismissRight = false;
			// There are two ways to dismiss. One is dragging past half the width, e.g. more than
			// 360 px on a 720 px list. The other is a fling while swiping, with horizontal speed
			// within the limits and above the vertical speed.
			if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
				dismiss = true;
				dismissRight = deltaX > 0;
			}
			else if (minFlingVelocity <= absoluteVelocityX && absoluteVelocityX <= maxFlingVelocity && absoluteVelocityY < absoluteVelocityX
					&& swiping) {
				// Dismiss only if flinging in the same direction as dragging
				dismiss = (velocityX < 0) == (deltaX < 0);
				dismissRight = velocityTracker.getXVelocity() > 0;
			}
			// An invalid position, including one reset by a finished dismiss, falls through to the
			// cancel branch.
			if (dismiss && downPosition != ListView.INVALID_POSITION) {
				// Dismiss
				final View downView = this.downView; // downView gets null'd before animation ends
				final int downPosition = this.downPosition;
				// Counted before the animation starts. Pending items are reported only when this
				// count returns to zero.
				++pendingAnimations;
				// The first argument is viewWidth signed by direction, e.g. 720 or -720 for a 720
				// px list.
				com.nineoldandroids.view.ViewPropertyAnimator.animate(this.downView).translationX(dismissRight ? (float) viewWidth : -viewWidth).alpha(0.0F).setDuration(animationDuration)
						.setListener(new DismissAnimatorListener(this, downView, downPosition));
			} else {
				// Cancel
				com.nineoldandroids.view.ViewPropertyAnimator.animate(downView)
					.translationX(0.0F)
					.alpha(1.0F)
					.setDuration(animationDuration)
					.setListener(null);
			}
			// State is reset after both dismiss and cancel so the next DOWN starts clean. The
			// dismiss listener holds its own view and position.
			velocityTracker.recycle();
			velocityTracker = null;
			downX = 0;
			downY = 0;
			downView = null;
			downPosition = ListView.INVALID_POSITION;
			swiping = false;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (velocityTracker == null || paused) {
				break;
			}

			velocityTracker.addMovement(motionEvent);
			float deltaX = motionEvent.getRawX() - downX;
			float deltaY = motionEvent.getRawY() - downY;
			// Swiping begins when horizontal travel passes the touch slop and vertical travel is
			// under half of it. For example, dx 40 with dy 15 qualifies, but dy 25 does not.
			if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
				swiping = true;
								// The slop is subtracted below so the item moves from zero instead
								// of jumping by the slop distance.
								swipeOffset = (deltaX > 0 ? touchSlop : -touchSlop);
				// Keeps the list from taking the gesture over as a vertical scroll.
				listView.requestDisallowInterceptTouchEvent(true);

				// Cancel ListView's touch (un-highlighting the item)
				MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
				// The pointer index bits are kept with ACTION_CANCEL so the list drops the pressed
				// state for the same pointer.
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				listView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}

			if (swiping) {
				com.nineoldandroids.view.ViewHelper.setTranslationX(downView, (deltaX - swipeOffset));
				// Falls linearly from 1 to 0 as the drag reaches half the width, clamped to [0,
				// 1]. For example, width 720 and drag 180 give 0.5.
				com.nineoldandroids.view.ViewHelper.setAlpha(downView, Math.max(0, Math.min(1, 1 - 2 * Math.abs(deltaX) / viewWidth)));
				// Consumes the move so the list does not also act on it.
				return true;
			}
			break;
		}
		}
		return false;
	}

	/**
	 * Collapses the dismissed view with a height animation and records it as a pending dismissal.
	 * 
	 * @param dismissView
	 *            the view being dismissed
	 * @param dismissPosition
	 *            the list position of the view
	 */
	final void animateDismiss(final View dismissView, final int dismissPosition) {
		final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
		// Saved so the view's height can be restored after the item is removed, since list item
		// views are reused.
		final int originalHeight = dismissView.getHeight();

		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationDuration);

		animator.addListener(new DismissFinishListener(this, originalHeight));

		animator.addUpdateListener(new HeightUpdateListener(this, lp, dismissView));

		// Entries build up until the last pending animation finishes, and are then reported
		// together.
		pendingDismisses.add(new PendingDismiss(dismissPosition, dismissView));
		animator.start();
	}

	/**
	 * When a view is dismissed we can hold its original position and object through this structure.
	 */
	class PendingDismiss implements Comparable<PendingDismiss> {
		public int position;

		public View view;

		public PendingDismiss(int position, View view) {
			this.position = position;
			this.view = view;
		}

		/**
		 * other.position - position sorts in descending order. Positions are non-negative list
		 * indices, so the subtraction cannot overflow.
		 */
		@Override
		public int compareTo(PendingDismiss other) {
			// Sort by descending position
			return other.position - position;
		}
	}
}
