/*
 * Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt here). The stand-in
 * AdView loads no ad, so onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
