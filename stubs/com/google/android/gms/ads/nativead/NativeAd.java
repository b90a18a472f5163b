// Stand-in for Google Mobile Ads' NativeAd (never instantiated: no ad is ever delivered).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
