/*
 * Stand-in for Google Mobile Ads' AdRequest (an ad service, not rebuilt here): an empty request
 * with its Builder, as the clock screen builds one.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
