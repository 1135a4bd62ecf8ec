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

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

		// Page 0 shows estimates and page 1 lines; any other index leaves the title unchanged.
		switch (arg0) {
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
