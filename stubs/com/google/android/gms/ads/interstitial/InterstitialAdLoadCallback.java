// Stand-in for the mobile-ads SDK's interstitial load callback: onAdFailedToLoad on failure, onAdLoaded on success.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public abstract void onAdFailedToLoad(LoadAdError adError);

    public abstract void onAdLoaded(InterstitialAd ad);
}
