package com.valterix.digitalpersonafingerprint.ui

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadCallback(private val fingerprint: Fingerprint) :
    InterstitialAdLoadCallback() {
    /**
     * Keeps the loaded ad on the activity so it can be shown later.
     */
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        // The mInterstitialAd reference will be null until
        // an ad is loaded.
        fingerprint.mInterstitialAd = interstitialAd
    }

    /**
     * A null reference marks that no ad is ready.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // Handle the error
        fingerprint.mInterstitialAd = null
    }
}
