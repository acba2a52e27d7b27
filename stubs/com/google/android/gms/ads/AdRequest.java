// Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): plain, for the members the app calls.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
