/*
 * Keeps the action bar title in step with the visible page of the estimated-time activity's pager.
 */
package com.alnoria.bussantander.ui.activities;

import android.support.v4.view.ViewPager;

import com.alnoria.bussantander.R;

/**
 * Listener para cuando cambia la página
 * 
 */
class BusLinesPageListener implements ViewPager.OnPageChangeListener {

	final BusLinesEstimatedTimeActivity activity;

	BusLinesPageListener(BusLinesEstimatedTimeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Scroll callbacks are required by the interface but need no work here.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Page 0 shows estimates and page 1 shows lines; any other position leaves the previous
		// title in place.
		switch (position) {
			case 0:
				activity.getSupportActionBar().setTitle(R.string.estimates);
				break;
			case 1:
				activity.getSupportActionBar().setTitle(R.string.lines);
				break;
			default:
		}
	}
}
