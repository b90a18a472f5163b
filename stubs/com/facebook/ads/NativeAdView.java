// Stands in for the Facebook Audience Network SDK (com.facebook.ads), which is not served in a
// usable form here. There is no ad server, so every ad load fails with AdError.NETWORK_ERROR,
// reported on the main looper as the real SDK reports its callbacks.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    /**
     * Only a loaded ad can be rendered, and no ad ever loads here.
     */
    public static View render(Context context, NativeAd nativeAd) {
        throw new IllegalStateException("No native ad was loaded");
    }
}
