/*
 * Animation listener that, once a row's swipe-out animation ends, hands that row and its list
 * position back to SwipeDismissListener.animateDismiss.
 */
package com.alnoria.bussantander.listeners;

import android.view.View;

class DismissAnimatorListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
	final SwipeDismissListener owner;

	final View view;

	final int position;

	DismissAnimatorListener(SwipeDismissListener owner, View view, int position) {
		this.owner = owner;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
		// Runs only at the end, so the collapse starts after the slide-out.
		owner.animateDismiss(view, position);
	}
}
