// Stands in for the Facebook Audience Network SDK (com.facebook.ads), which is not served in a
// usable form here. There is no ad server, so every ad load fails with AdError.NETWORK_ERROR,
// reported on the main looper as the real SDK reports its callbacks.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
