package com.alnoria.bussantander.listeners;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Collections;

class DismissFinishListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
	final SwipeDismissListener owner;

	final int dismissHeight;

	DismissFinishListener(SwipeDismissListener owner, int originalHeight) {
		this.owner = owner;
		this.dismissHeight = originalHeight;
	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
		// Once no animations are pending, dismiss the pending items
		--owner.pendingAnimations;
		if (owner.pendingAnimations == 0) {
			// Sort by descending position
			Collections.sort(owner.pendingDismisses);
			int[] dismissPositions = new int[owner.pendingDismisses.size()];
			int positionsSize = owner.pendingDismisses.size();
			for (int i = positionsSize - 1; i >= 0; i--) {
				dismissPositions[i] = owner.pendingDismisses.get(i).position;
			}
			owner.callbacks.onDismiss(owner.listView, dismissPositions);

			// Reset downPosition to avoid MotionEvent.ACTION_UP trying to start a dismiss
			owner.downPosition = ListView.INVALID_POSITION;

			for (SwipeDismissListener.PendingDismiss pendingDismiss : owner.pendingDismisses) {
				// Reset view presentation - the item has returned to it's original position
				com.nineoldandroids.view.ViewHelper.setAlpha(pendingDismiss.view, 1f);
				com.nineoldandroids.view.ViewHelper.setTranslationX(pendingDismiss.view, 0f);
				ViewGroup.LayoutParams lp = pendingDismiss.view.getLayoutParams();
				lp.height = dismissHeight;
				pendingDismiss.view.setLayoutParams(lp);
			}

			// Send a cancel event
			long uptimeMillis = SystemClock.uptimeMillis();
			// A synthetic cancel clears any touch state the list kept from the gesture.
			MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0, 0, 0);
			owner.listView.dispatchTouchEvent(cancelEvent);

			// Cleared last, because the callback and the view resets above still read these
			// entries.
			owner.pendingDismisses.clear();
		}
	}
}
