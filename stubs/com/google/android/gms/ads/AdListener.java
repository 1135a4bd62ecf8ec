// Stand-in for Google Mobile Ads: hears about ads; no ad ever arrives.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
