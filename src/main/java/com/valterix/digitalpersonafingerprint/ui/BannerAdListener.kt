/*
 * Reacts to a Google banner's load result on the Fingerprint screen by switching which of its two
 * containers is visible. On failure it hides adContainerView, shows banner_container, builds an
 * Audience Network AdView from the fbanner string, adds it to banner_container and loads it. On
 * success it does the reverse. The remaining callbacks only defer to the base class.
 */
package com.valterix.digitalpersonafingerprint.ui

import android.view.View
import com.valterix.digitalpersonafingerprint.R
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class BannerAdListener(private val fingerprint: Fingerprint) : AdListener() {
    override fun onAdClicked() {
        super.onAdClicked()
    }

    override fun onAdClosed() {
        super.onAdClosed()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // The fallback container is shown before its ad finishes loading, so it takes the Google
        // banner's place at once.
        fingerprint.banner_container!!.visibility = View.VISIBLE
        fingerprint.adContainerView!!.visibility = View.GONE
        fingerprint.adView = AdView(
            fingerprint,
            fingerprint.getString(R.string.fbanner),
            AdSize.BANNER_HEIGHT_50
        )
        // Add the ad view to the container
        fingerprint.banner_container!!.addView(fingerprint.adView)

        // Request an ad
        fingerprint.adView!!.loadAd()
    }

    override fun onAdLoaded() {
        fingerprint.banner_container!!.visibility = View.GONE
        fingerprint.adContainerView!!.visibility = View.VISIBLE
    }

    override fun onAdOpened() {
        super.onAdOpened()
    }

}
