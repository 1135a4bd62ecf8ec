package com.alnoria.bussantander.listeners;

import android.widget.AbsListView;

/**
 * An {@link android.widget.AbsListView.OnScrollListener} that pauses the {@link SwipeDismissListener} while the scroll state is
 * {@link android.widget.AbsListView.OnScrollListener#SCROLL_STATE_TOUCH_SCROLL} and resumes it for any other scroll state.
 * 
 */
class ScrollListener implements AbsListView.OnScrollListener {
	final SwipeDismissListener owner;

	ScrollListener(SwipeDismissListener owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// Gestures are ignored while the user drags the list. Any other state re-enables them,
		// which also overrides an earlier setEnabled(false).
		owner.setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
