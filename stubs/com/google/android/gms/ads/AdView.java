// Stand-in for Google Mobile Ads: a plain view that never receives an ad, so onAdLoaded is never
// called and the app keeps it hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad arrives, so the listener is never called. */
    public void setAdListener(AdListener listener) {
    }

    /** There is no ad service: nothing is requested and nothing arrives. */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
