/*
 * Per-frame listener for the height collapse in animateDismiss: each tick writes the animated
 * integer height into the row's layout params.
 */
package com.alnoria.bussantander.listeners;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SwipeDismissListener owner;

	final ViewGroup.LayoutParams layoutParams;

	final View view;

	HeightUpdateListener(SwipeDismissListener owner, ViewGroup.LayoutParams lp, View dismissView) {
		this.owner = owner;
		this.layoutParams = lp;
		this.view = dismissView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		layoutParams.height = (Integer) animation.getAnimatedValue();
		// Reassigning the params makes the row lay out again at its new height.
		view.setLayoutParams(layoutParams);
	}
}
