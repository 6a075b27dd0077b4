/*
 * Shows a two-column grid of single-finger records read through DatabaseAccess, with an
 * empty-state layout when none exist, and opens Signles to add one. Unless the stored "status"
 * flag is true, it sets up an AdMob adaptive banner once the container is laid out, switches to an
 * Audience Network banner if that fails, and preloads an AdMob and an Audience Network
 * interstitial. Leaving by the back button or the back image goes through displayIntrestial, which
 * shows whichever interstitial is ready and finishes afterwards, or finishes at once. The grid is
 * loaded in onCreate and again on every onResume, with the database opened and closed around each
 * read.
 */
package com.valterix.digitalpersonafingerprint.ui

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.adapter.SingleAdapter
import com.valterix.digitalpersonafingerprint.db.DatabaseAccess
import com.valterix.digitalpersonafingerprint.model.SingleModel
import com.valterix.digitalpersonafingerprint.peref.SubscribePerf
import com.facebook.ads.Ad
import com.google.android.gms.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class SingleViewer : AppCompatActivity() {

    /**
     * Replaced by each database read; it is non-null after onCreate, which getSingle relies on
     * when it clears it.
     */
    var fingerlist: java.util.ArrayList<SingleModel>? = null
    var singleAdapter: SingleAdapter? = null
    var databaseAccess: DatabaseAccess? = null
    var addfinger: AppCompatButton? = null
    var nolayout: RelativeLayout? = null
    var rv: RecyclerView? = null
    /**
     * Read from SubscribePerf in onCreate; when true, no ad is initialised or loaded and leaving
     * the screen simply calls finish.
     */
    var adsstatus = false

    var mAdView: AdView? = null
    /**
     * AdMob interstitial, set by the load callback and set back to null when loading fails or once
     * it has been shown; displayIntrestial tries it before the Audience Network one.
     */
    var mInterstitialAd: InterstitialAd? = null
    var adView: com.facebook.ads.AdView? = null
    var interstitialAd: com.facebook.ads.InterstitialAd? = null

    /**
     * The layout listener is never removed, so this flag limits banner setup and the ad request to
     * the first layout pass.
     */
    private var initialLayoutComplete = false

    @JvmField
    var adContainerView: FrameLayout? = null

    var banner_container: LinearLayout? = null

    /**
     * Converts the container width from pixels to dp for the anchored adaptive banner, e.g. 1080
     * px at density 2.75 gives 392 dp; an unmeasured container (width 0) falls back to the screen
     * width.
     */
    private val adSize: AdSize
        get() {
            val display: Display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = adContainerView!!.width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * The Audience Network banner exists only when ads are enabled and the AdMob banner failed. It
     * is released here before the activity goes away, with the AdMob banner and the interstitial.
     */
    override fun onDestroy() {
        if (!adsstatus) {
            if (adView != null) {
                adView!!.destroy()
            }
            mAdView?.destroy()
            interstitialAd?.destroy()
        }
        super.onDestroy()
    }

    /**
     * Tries the AdMob interstitial first, then the Audience Network one if it is loaded and not
     * invalidated, and otherwise finishes straight away; in both ad paths finish runs from a
     * dismissal callback rather than here.
     */
    fun displayIntrestial() {
        if (mInterstitialAd != null) {
            mInterstitialAd!!.show(this)
            mInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                // An ad that fails to show ends the screen as if it was dismissed.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    onAdDismissedFullScreenContent()
                }

                // Starts loading a fresh AdMob interstitial into mInterstitialAd before finishing
                // the activity.
                override fun onAdDismissedFullScreenContent() {
                    val adRequest: AdRequest = AdRequest.Builder().build()
                    InterstitialAd.load(
                        this@SingleViewer,
                        resources.getString(R.string.intrestial),
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                mInterstitialAd = interstitialAd
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                mInterstitialAd = null
                            }
                        })
                    finish()
                }

                // Clearing the spent ad means a later call goes to the Audience Network path or
                // finishes instead of reusing it.
                override fun onAdShowedFullScreenContent() {
                    mInterstitialAd = null
                }
            }
        } else {
            // A missing or not yet loaded Audience Network interstitial ends the screen without an
            // ad.
            if (interstitialAd != null) {
                if (!interstitialAd!!.isAdLoaded) {
                    finish()
                    return
                }
            } else {
                finish()
                return
            }
            // An invalidated ad cannot be shown, so the screen closes instead.
            if (interstitialAd!!.isAdInvalidated) {
                finish()
            } else {
                // The screen then closes from onInterstitialDismissed in the listener attached in
                // onCreate.
                interstitialAd!!.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.singleviewer)

        window.navigationBarColor =
            resources.getColor(R.color.purple_200)

        val window = this@SingleViewer.window
        // The statusBarColor set below only takes effect with this flag added and the translucent
        // status flag cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.purple_200)

        banner_container = findViewById(R.id.banner_container)
        adContainerView = findViewById(R.id.ad_view_container)

        SubscribePerf.init(this@SingleViewer)
        // Defaults to false, so ads are set up unless the flag has been stored as true.
        adsstatus = SubscribePerf.readbool("status", false)!!
        if (!adsstatus) {
            MobileAds.initialize(this@SingleViewer) {}
            AudienceNetworkAds.initialize(this@SingleViewer)

            // The banner view is added now, but its unit and size are set in the layout listener
            // because adSize needs the container's measured width.
            mAdView = AdView(this@SingleViewer)
            adContainerView!!.addView(mAdView)

            adContainerView!!.getViewTreeObserver().addOnGlobalLayoutListener(
                ViewTreeObserver.OnGlobalLayoutListener {
                    if (initialLayoutComplete) {
                        return@OnGlobalLayoutListener
                    }
                    initialLayoutComplete = true
                    mAdView!!.adUnitId = getString(R.string.banner)
                    mAdView!!.adSize = adSize

                    val adRequest: AdRequest = AdRequest.Builder().build()
                    mAdView!!.loadAd(adRequest)

                    mAdView!!.adListener = object : AdListener() {
                        override fun onAdLoaded() {

                            // On success the fallback container is hidden and the AdMob container
                            // shown.
                            banner_container!!.visibility = View.GONE
                            adContainerView!!.visibility = View.VISIBLE
                        }

                        // Falls back to an Audience Network banner when the AdMob banner fails
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {

                            banner_container!!.visibility = View.VISIBLE
                            adContainerView!!.visibility = View.GONE
                            // The Audience Network banner is only created here, which is why
                            // onDestroy checks adView for null.
                            adView = com.facebook.ads.AdView(
                                this@SingleViewer,
                                getString(R.string.fbanner),
                                com.facebook.ads.AdSize.BANNER_HEIGHT_50
                            )
                            banner_container!!.addView(adView)
                            adView!!.loadAd()
                        }


                        override fun onAdOpened() {}


                        override fun onAdClicked() {}


                        override fun onAdClosed() {}
                    }
                })
        }
        if (!adsstatus) {
            val adRequest: AdRequest = AdRequest.Builder().build()
            // First AdMob interstitial preload; further loads are started from the dismissed
            // callback in displayIntrestial.
            InterstitialAd.load(
                this@SingleViewer,resources.getString(R.string.intrestial),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        mInterstitialAd = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        mInterstitialAd = null
                    }
                })
            interstitialAd = com.facebook.ads.InterstitialAd(
                this@SingleViewer,
                resources.getString(R.string.fintrestial)
            )
            val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {}
                // Finishing on dismissal makes the Audience Network path close the screen the same
                // way the AdMob path does.
                override fun onInterstitialDismissed(ad: Ad) {
                    finish()
                }

                // Load errors are ignored here; displayIntrestial checks isAdLoaded, so a failed
                // load leads to an immediate finish.
                override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {}
                override fun onAdLoaded(ad: Ad) {}
                override fun onAdClicked(ad: Ad) {}
                override fun onLoggingImpression(ad: Ad) {}
            }

            interstitialAd!!.loadAd(
                interstitialAd!!.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build()
            )
        }

        // Same behaviour as onBackPressed.
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            if (adsstatus) {
                finish()
            } else {
                displayIntrestial()
            }
        }

        nolayout = findViewById<RelativeLayout>(R.id.nolayout)
        addfinger = findViewById<AppCompatButton>(R.id.addfinger)

        databaseAccess = DatabaseAccess.getInstance(this@SingleViewer)
        // Opened for the read below and closed after the adapter is set.
        databaseAccess!!.open()

        rv = findViewById(R.id.RV_id)
        rv!!.setHasFixedSize(true)
        rv!!.layoutManager = GridLayoutManager(this@SingleViewer, 2)
        // This empty list is replaced at once by the database result.
        fingerlist = java.util.ArrayList()
        fingerlist = databaseAccess!!.singleFinger

        // With no records, the empty-state layout shows and no adapter is attached.
        if (fingerlist!!.size > 0) {
            nolayout!!.visibility = View.GONE
            singleAdapter = SingleAdapter(this@SingleViewer, fingerlist!!)
            rv!!.adapter = singleAdapter
        } else {
            nolayout!!.visibility = View.VISIBLE
        }
        databaseAccess!!.close()
        addfinger!!.setOnClickListener {

            // No result is read back; the grid is refreshed by onResume when the user returns.
            startActivity(Intent(this@SingleViewer, Signles::class.java))
        }
    }

    /**
     * Repeats the loading steps of onCreate with a new adapter each time instead of updating the
     * old one; since onResume also runs after onCreate, the database is read twice on first start.
     */
    fun getSingle() {

        // Relies on fingerlist having been set in onCreate, otherwise the !! would throw.
        fingerlist!!.clear()
        singleAdapter = null

        databaseAccess = DatabaseAccess.getInstance(this@SingleViewer)
        databaseAccess!!.open()

        rv = findViewById(R.id.RV_id)
        rv!!.setHasFixedSize(true)
        rv!!.layoutManager = GridLayoutManager(this@SingleViewer, 2)
        fingerlist = java.util.ArrayList()
        fingerlist = databaseAccess!!.singleFinger

        // Same empty check as onCreate: records hide nolayout and attach a fresh SingleAdapter,
        // none show it.
        if (fingerlist!!.size > 0) {
            nolayout!!.visibility = View.GONE
            singleAdapter = SingleAdapter(this@SingleViewer, fingerlist!!)
            rv!!.adapter = singleAdapter
        } else {
            nolayout!!.visibility = View.VISIBLE
        }
        databaseAccess!!.close()

    }

    override fun onResume() {
        super.onResume()
        // A finger saved on Signles shows when the screen comes back.
        getSingle()
    }

    /**
     * Mirrors the back image: finish directly when the flag is true, otherwise go through the
     * interstitial.
     */
    override fun onBackPressed() {
        if (adsstatus) {
            finish()
        } else {
            displayIntrestial()
        }
    }
}
