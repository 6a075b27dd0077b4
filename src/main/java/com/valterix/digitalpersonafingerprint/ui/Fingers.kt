/*
 * Shows the fingerprint records stored for the name passed in the intent extra "filename" as a
 * three-column grid, or an empty-state layout when there are none. Unless the shared-preference
 * flag "status" is true, it starts both ad SDKs and waits for the ad container's first layout to
 * size and request an adaptive AdMob banner. If that banner fails, it hides the AdMob container
 * and loads an Audience Network banner into a second container. onDestroy destroys whichever
 * banners were created, checking the same flag.
 */
package com.valterix.digitalpersonafingerprint.ui

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.adapter.FingerprintAdapter
import com.valterix.digitalpersonafingerprint.db.DatabaseAccess
import com.valterix.digitalpersonafingerprint.model.Fprint
import com.valterix.digitalpersonafingerprint.peref.SubscribePerf
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus

import java.util.ArrayList

class Fingers : AppCompatActivity() {
    var rv : RecyclerView?=null
    var fingerprintAdapter: FingerprintAdapter?=null
    var fingerlist: ArrayList<Fprint>?=null
    var databaseAccess: DatabaseAccess?=null
    var person_name : TextView?=null
    var nolayout : RelativeLayout?=null
    var adView: AdView? = null
    var banner_container: LinearLayout? = null
    var mAdView: com.google.android.gms.ads.AdView? = null
    @JvmField var adContainerView: FrameLayout? = null
    /**
     * Read once in onCreate; when true, all ad setup and the ad cleanup in onDestroy are skipped.
     */
    var adsstatus = false
    /**
     * The global layout listener fires on every layout pass and is never removed, so this flag
     * limits the ad request to the first pass.
     */
    private var initialLayoutComplete = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.finger)
        window.navigationBarColor = resources.getColor(R.color.purple_200);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(resources.getColor(R.color.purple_200));
        banner_container = findViewById(R.id.banner_container)
        adContainerView= findViewById(R.id.ad_view_container)
        SubscribePerf.init(this@Fingers) //shared pref
        // With no stored value the default false applies, so ads are shown until "status" is saved
        // as true.
        adsstatus = SubscribePerf.readbool("status", false)!!
        if (!adsstatus) {
            MobileAds.initialize(this@Fingers) { initializationStatus: InitializationStatus? -> }
            AudienceNetworkAds.initialize(this@Fingers)
            mAdView= com.google.android.gms.ads.AdView(this@Fingers)
            // The view is attached before it has a unit id or size; both are set inside the layout
            // listener.
            adContainerView!!.addView(mAdView)
            // Load the adaptive banner once the container has been laid out and its width is known
            adContainerView!!.viewTreeObserver.addOnGlobalLayoutListener {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true
                    mAdView!!.adUnitId = getString(R.string.banner)
                    // Evaluating adSize here, after layout, lets it use the container's real width
                    // instead of the screen-width fallback.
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
                            // The fallback banner is created only on failure, so adView stays null
                            // otherwise; onDestroy checks for that.
                            adView = AdView(this@Fingers, getString(R.string.fbanner), com.facebook.ads.AdSize.BANNER_HEIGHT_50)
                            banner_container!!.addView(adView)
                            adView!!.loadAd()
                        }

                        // Also hides the fallback container, so only one banner area is visible at
                        // a time.
                        override fun onAdLoaded() {
                            banner_container!!.visibility=View.GONE
                            adContainerView!!.visibility=View.VISIBLE
                        }

                        override fun onAdOpened() {
                        }
                    }
                }
            }
        }
        person_name=findViewById(R.id.person_name)
        val img_back=findViewById<ImageView>(R.id.img_back)
        img_back.setOnClickListener{
            finish()
        }
        // A missing extra leaves filename null; the label then shows nothing, and the force-unwrap
        // at the database query throws.
        val filename=intent.getStringExtra("filename")
        nolayout=findViewById(R.id.nolayout)
        person_name!!.text=filename
        databaseAccess= DatabaseAccess.getInstance(this)
        databaseAccess!!.open()
        rv=findViewById(R.id.RV_id)
        rv!!.setHasFixedSize(true)
        rv!!.setLayoutManager(GridLayoutManager(this,3))
        fingerlist= ArrayList()
        fingerlist=databaseAccess!!.getFinger(filename!!)
        // The adapter is attached only when at least one record exists; otherwise the grid stays
        // empty and the empty-state layout is shown.
        if(fingerlist!!.size >0) {
            nolayout!!.visibility = View.GONE
            fingerprintAdapter  = FingerprintAdapter(this, fingerlist!!)
            rv!!.adapter=fingerprintAdapter }
        else{
            nolayout!!.visibility=View.VISIBLE
        }

    }
    /**
     * Converts the container width from pixels to dp and asks for an anchored adaptive banner for
     * the current orientation, e.g. 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
     */
    private  val adSize: AdSize
        private get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = adContainerView!!.width.toFloat()
            // A width of 0 means the container has not been measured yet, so the full screen width
            // is used instead.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }
    /**
     * The adaptive banner is destroyed here, and the Audience Network banner, which exists only
     * after the adaptive banner failed to load.
     */
    override fun onDestroy() {
        // mAdView is created whenever the flag is false, so it is always set here unless onCreate
        // stopped before reaching it.
        if (!adsstatus) {
            if (adView != null) {
                adView!!.destroy()
            }
            mAdView?.destroy()
        }
        super.onDestroy()
    }
}
