// Stand-in for Google Mobile Ads' LoadAdError: with no ad server every load fails with a network error.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error every load reports: there is no ad server to reach. */
    public static LoadAdError noAdServer() {
        return new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error: no ad server");
    }
}
