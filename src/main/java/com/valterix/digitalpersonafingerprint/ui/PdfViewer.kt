package com.valterix.digitalpersonafingerprint.ui

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.peref.SubscribePerf
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import java.io.File

/**
 * Shows the PDF whose path arrives in the "path" extra. Banner ads appear only while the "status"
 * preference is false.
 */
class PdfViewer : AppCompatActivity() {
    private var pdfviewer : PDFView? = null
    private var path : String? = null
    lateinit var back : ImageView

    //----------ad-------
    lateinit var banner_container : LinearLayout
    lateinit var adContainerView : FrameLayout
    private var initialLayoutComplete = false
    var adsstatus = false
    lateinit var mAdView: com.google.android.gms.ads.AdView
    var adView: AdView? = null

//----------ad-------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pdfviewer)

        window.navigationBarColor = resources.getColor(R.color.purple_200)
        val window: Window = this@PdfViewer.window
        // statusBarColor takes effect only while the window draws the system bar backgrounds and
        // the status bar is not translucent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.purple_200)

        //=================================ADs==============================================//
        banner_container = findViewById(R.id.banner_container)
        adContainerView = findViewById(R.id.ad_view_container)
        SubscribePerf.init(this@PdfViewer)
        // An absent "status" key reads as false, so ads are shown by default.
        adsstatus = SubscribePerf.readbool("status",false)!!


        if(!adsstatus){

            MobileAds.initialize(this@PdfViewer) {}

            //-----facebook init
            AudienceNetworkAds.initialize(this@PdfViewer)
            mAdView = com.google.android.gms.ads.AdView(this@PdfViewer)
            adContainerView.addView(mAdView)

            // Since we're loading the banner based on the adContainerView size, we need to wait until this
            // view is laid out before we can get the width.
            adContainerView.viewTreeObserver.addOnGlobalLayoutListener {
                // The global layout listener fires on every layout pass. This flag makes the ad
                // unit, size and request happen once.
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true
                    mAdView.adUnitId = getString(R.string.banner)
                    val adSize = getAdSize()
                    // Set the adSize for the AdView.
                    mAdView.adSize = adSize
                    // Create an ad request.
                    val adRequest = AdRequest.Builder().build()
                    // Start loading the ad in the background.
                    mAdView.loadAd(adRequest)
                    mAdView.adListener = object : AdListener() {
                        override fun onAdLoaded() { // Code to be executed when an ad finishes loading.
                            // Once the Google banner loads, its container is shown and the
                            // fallback container is hidden.
                            banner_container.visibility = View.GONE
                            adContainerView.visibility = View.VISIBLE
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) { // Code to be executed when an ad request fails.
                            // When the Google banner fails, its container is hidden and an
                            // Audience Network banner fills banner_container instead.
                            banner_container.visibility = View.VISIBLE
                            adContainerView.visibility = View.GONE
                            adView =
                                AdView(
                                    this@PdfViewer,
                                    getString(R.string.fbanner),
                                    com.facebook.ads.AdSize.BANNER_HEIGHT_50
                                )
                            banner_container.addView(adView)
                            adView!!.loadAd()
                        }

                        override fun onAdOpened() { // Code to be executed when an ad opens an overlay that
                            // covers the screen.
                        }

                        override fun onAdClicked() { // Code to be executed when the user clicks on an ad.
                        }

                        override fun onAdClosed() { // Code to be executed when the user is about to return
                            // to the app after tapping on an ad.
                        }
                    }
                }
            }
        }

        //=================================ADs==============================================//

        pdfviewer = findViewById(R.id.pdfviewer)

        // The launching intent must supply "path". File(null) throws NullPointerException.
        path = intent.getStringExtra("path")

        // No password, so the PDF is opened as unencrypted. It opens on page 0 and scrolls
        // vertically.
        pdfviewer?.fromFile(File(path))
            ?.password(null)
            ?.defaultPage(0)
            ?.enableSwipe(true)
            ?.swipeHorizontal(false)
            ?.enableDoubletap(true)
            ?.load()

        back = findViewById(R.id.back)
        back.setOnClickListener {
            finish()
        }
    }

    /**
     * Converts the container width to dp for an adaptive banner. For example, 1080 px at density
     * 2.75 gives 392 dp.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = adContainerView.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Only the Audience Network banner is destroyed here. It exists only if the Google banner
     * failed, so the safe call covers the case where it was never created.
     */
    override fun onDestroy() {
        if (!adsstatus) {
            adView?.destroy()
        }
        super.onDestroy()
    }
}
