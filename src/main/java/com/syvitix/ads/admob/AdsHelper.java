package com.syvitix.ads.admob;

import com.google.android.gms.ads.AdRequest;

public class AdsHelper {
    /**
     * The request every ad load sends.
     */
    public static AdRequest getRequestId() {
        return new AdRequest.Builder().build();
    }
}
