// Stand-in for AdMob 19.x com.google.android.gms.ads.AdRequest (play-services-ads is not served here):
// a request carries nothing; loads never reach a network.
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
