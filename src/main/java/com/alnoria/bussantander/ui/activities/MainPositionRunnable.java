/*
 * Wraps a call to the main activity's showPage with a position fixed at construction, so the page
 * switch can run later from whoever executes it.
 */
package com.alnoria.bussantander.ui.activities;

/**
 * Ejecutable para mostrar la página indicada
 * 
 */
class MainPositionRunnable implements Runnable {

	final BusSantanderMain activity;
	final int position;

	MainPositionRunnable(BusSantanderMain activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.showPage(position);
	}
}
