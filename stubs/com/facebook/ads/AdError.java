// Stands in for the Facebook Audience Network SDK (com.facebook.ads), which is not served in a
// usable form here. There is no ad server, so every ad load fails with AdError.NETWORK_ERROR,
// reported on the main looper as the real SDK reports its callbacks.
package com.facebook.ads;

public class AdError {
    public static final AdError NETWORK_ERROR = new AdError("Network Error");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
