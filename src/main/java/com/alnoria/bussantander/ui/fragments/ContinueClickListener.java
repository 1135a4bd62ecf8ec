/*
 * Forwards a tap on the splash screen's continue button to the SplashListener that SplashFragment
 * took from its host activity in onAttach.
 */
package com.alnoria.bussantander.ui.fragments;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {
    final SplashFragment splashFragment;

    ContinueClickListener(SplashFragment splashFragment) {
        this.splashFragment = splashFragment;
    }

    @Override
    public void onClick(View view) {
        splashFragment.listener.onContinue();
    }
}
