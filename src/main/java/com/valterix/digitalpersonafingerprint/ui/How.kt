/*
 * Shows a static help layout with a back button that finishes the activity, plus a banner ad
 * unless the shared-preference flag "status" is true. The AdMob adaptive banner gets its unit id,
 * size and request only on the container's first global layout, when its width is known. If
 * loading fails, the Audience Network banner is created in a separate container, and the AdMob
 * container is hidden. On success the fallback container is hidden instead. onDestroy destroys the
 * banners that exist, checking the same flag.
 */
package com.valterix.digitalpersonafingerprint.ui

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.peref.SubscribePerf
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus

class How : AppCompatActivity() {
    var adView: AdView? = null
    var banner_container: LinearLayout? = null
    var mAdView: com.google.android.gms.ads.AdView? = null
    @JvmField var adContainerView: FrameLayout? = null
    var adsstatus = false
    /**
     * Set on the first layout pass so later passes, which still reach the listener, do not load
     * the ad again.
     */
    private var initialLayoutComplete = false
    var back:ImageView?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.how)
        banner_container = findViewById(R.id.banner_container)
        adContainerView= findViewById(R.id.ad_view_container)
        SubscribePerf.init(this@How) //shared pref
        // Defaults to false, so a missing preference means ads are shown.
        adsstatus = SubscribePerf.readbool("status", false)!!
        if (!adsstatus) {
            MobileAds.initialize(this@How) { initializationStatus: InitializationStatus? -> }
            AudienceNetworkAds.initialize(this@How)
            // The AdMob view is added empty; its unit id and size are applied once layout has run.
            mAdView= com.google.android.gms.ads.AdView(this@How)
            adContainerView!!.addView(mAdView)
            // Load the adaptive banner once the container has been laid out and its width is known
            adContainerView!!.viewTreeObserver.addOnGlobalLayoutListener {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true
                    mAdView!!.adUnitId = getString(R.string.banner)
                    // The adSize getter reads the container width at this point, after the first
                    // layout.
                    mAdView!!.setAdSize(adSize)
                    val adRequest = AdRequest.Builder().build()
                    mAdView!!.loadAd(adRequest)
                    mAdView!!.adListener =object : AdListener(){
                        override fun onAdClicked() {

                        }

                        override fun onAdClosed() {

                        }

                        // Fall back to the Audience Network banner
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            banner_container!!.visibility=View.VISIBLE
                            adContainerView!!.visibility=View.GONE
                            // adView is assigned only in this failure path, which is why onDestroy
                            // null-checks it.
                            adView = AdView(this@How, getString(R.string.fbanner), com.facebook.ads.AdSize.BANNER_HEIGHT_50)
                            banner_container!!.addView(adView)
                            adView!!.loadAd()
                        }

                        override fun onAdLoaded() {
                            // Showing only the AdMob container keeps the two banner areas from
                            // appearing together.
                            banner_container!!.visibility=View.GONE
                            adContainerView!!.visibility=View.VISIBLE
                        }

                        override fun onAdOpened() {
                        }
                    }
                }
            }
        }

        back=findViewById(R.id.img_back)
        back!!.setOnClickListener{
            finish()
        }

    }
    /**
     * Divides the width in pixels by the display density to get dp for the adaptive size, e.g. 720
     * px at density 2.0 gives 360 dp.
     */
    private  val adSize: AdSize
        private get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = adContainerView!!.width.toFloat()
            // An unmeasured container reports 0, so the screen width in pixels is used instead.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }
    override fun onDestroy() {
        // Banners were only created when this flag was false, so the flag gates cleanup too.
        if (!adsstatus) {
            if (adView != null) {
                adView!!.destroy()
            }
            mAdView?.destroy()
        }
        super.onDestroy()
    }
}
