// Stands in for the Facebook Audience Network SDK (com.facebook.ads), which is not served in a
// usable form here. There is no ad server, so every ad load fails with AdError.NETWORK_ERROR,
// reported on the main looper as the real SDK reports its callbacks.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {
    private NativeAdListener adListener;

    public NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        final NativeAdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, AdError.NETWORK_ERROR));
        }
    }
}
