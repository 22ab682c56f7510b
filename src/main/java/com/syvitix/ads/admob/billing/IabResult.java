package com.syvitix.ads.admob.billing;

/**
 * The outcome of a billing operation: a response code and a message naming it.
 */
public class IabResult {
    private final String mMessage;

    public IabResult(int response, String message) {
        mMessage = message + " (response: " + response + ")";
    }

    public String getMessage() {
        return mMessage;
    }
}
