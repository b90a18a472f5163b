// Stands in for the Facebook Audience Network SDK (com.facebook.ads), which is not served in a
// usable form here. There is no ad server, so every ad load fails with AdError.NETWORK_ERROR,
// reported on the main looper as the real SDK reports its callbacks.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
