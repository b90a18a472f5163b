// Stand-in for Google Mobile Ads' RewardedAd (type only).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
