/*
 * Captures one fingerprint from a reader, shows it, and stores it as PNG bytes in the database
 * when the user taps save. onCreate reads the stored subscription flag. If it is unset, onCreate
 * loads a native ad and two interstitials, then opens the database and starts a scan that reports
 * to two main-thread handlers. updateHandler turns reader status codes into text. printHandler
 * decodes the captured image, re-encodes it into image_file and reveals the save button. Every
 * save path writes image_file, shows a toast and finishes, either directly or from an ad callback
 * after the ad closes.
 */
package com.valterix.digitalpersonafingerprint.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.db.DatabaseAccess
import com.valterix.digitalpersonafingerprint.peref.SubscribePerf
import com.valterix.digitalpersonafingerprint.utils.Fingerprints
import com.valterix.digitalpersonafingerprint.utils.TemplateView
import com.facebook.ads.Ad
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAdOptions

import java.io.ByteArrayOutputStream

class Signles : AppCompatActivity() {
    /**
     * Audience Network interstitial used as the fallback; it is created only when adsstatus is
     * false, so it stays null for subscribers.
     */
    var interstitialAd: InterstitialAd? = null
    private var adLoader: AdLoader? = null
    private lateinit var fingerprint: Fingerprints
    var img_scan: ImageView? = null
    var saved: AppCompatButton? = null
    var tvStatus: TextView? = null
    var tvError: TextView? = null
    private lateinit var templateView: TemplateView
    var databaseAccess: DatabaseAccess? = null
    var progress: ProgressBar? = null
    lateinit var image: ByteArray
    /**
     * Google Mobile Ads interstitial, set by the load callbacks and cleared once shown or when
     * loading fails; null sends displayIntrestial to the fallback branch.
     */
    var mInterstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null

    var bm: Bitmap? = null
    /**
     * PNG bytes of the last captured image; null until printHandler gets status 0, and onRestart
     * uses that null to decide whether to scan again.
     */
    var image_file: ByteArray? = null

    /**
     * True when SubscribePerf holds "status" = true; it skips every ad load, the ad-gated save and
     * the interstitial destroy.
     */
    var adsstatus = false
    override fun onDestroy() {
        if (!adsstatus) interstitialAd?.destroy()
        super.onDestroy()

    }

    /**
     * Picks how to save: Google interstitial first, then a loaded and valid Audience Network
     * interstitial, otherwise an immediate save. When an ad is shown, the insert happens in its
     * dismissal callback, not here.
     */
    fun displayIntrestial() {
        if (mInterstitialAd != null) {
            mInterstitialAd!!.show(this)

            // The save logic lives in this callback, so the record is written when the ad closes
            // or cannot be shown.
            mInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // A new interstitial load starts before the activity finishes, matching the
                    // load done in onCreate.
                    val adRequest: AdRequest = AdRequest.Builder().build()
                    com.google.android.gms.ads.interstitial.InterstitialAd.load(
                        this@Signles,
                        resources.getString(R.string.intrestial),
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                                mInterstitialAd = interstitialAd
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                mInterstitialAd = null
                            }
                        }
                    )

                    databaseAccess!!.insertSingleFinger(image_file)
                    Toast.makeText(
                        this@Signles,
                        "Finger Saved Successfully",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    finish()

                }

                // An ad that fails to show saves the finger as if it was dismissed.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    onAdDismissedFullScreenContent()
                }

                override fun onAdShowedFullScreenContent() {
                    // Clearing the reference keeps a shown ad from being shown twice; a later call
                    // falls to the fallback branch.
                    mInterstitialAd = null

                }
            }
        } else {
            // No fallback ad exists or it has not loaded yet, so the finger is saved without any
            // ad.
            if ((interstitialAd == null) || !interstitialAd!!.isAdLoaded) {
                databaseAccess!!.insertSingleFinger(image_file)
                Toast.makeText(
                    this,
                    "Finger Saved Successfully",
                    Toast.LENGTH_SHORT
                )
                    .show()
                finish()
                return
            }
            // An invalidated ad cannot be shown, so this case also saves directly.
            if (interstitialAd!!.isAdInvalidated) {

                databaseAccess!!.insertSingleFinger(image_file)
                Toast.makeText(
                    this,
                    "Finger Saved Successfully",
                    Toast.LENGTH_SHORT
                )
                    .show()
                finish()

            }else{
                // Saving continues in onInterstitialDismissed of the listener set in onCreate.
                interstitialAd!!.show()
            }


        }


    }

    /**
     * Fills the native template view with one native ad; called only when adsstatus is false.
     */
    private fun loadNativeAd() {
        templateView = findViewById(R.id.native_template)

        adLoader = AdLoader.Builder(this, getString(R.string.nativeads))
            .forNativeAd { unifiedNativeAd ->
                templateView.setNativeAd(unifiedNativeAd)
            }
            .withAdListener(object : AdListener() {
                // Load failures are ignored and leave the template without an ad.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
        val adRequest = AdRequest.Builder().build()

        adLoader?.loadAd(adRequest)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.single)

        window.navigationBarColor = resources.getColor(R.color.purple_200)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.purple_200)
        SubscribePerf.init(this)
        // readbool returns a nullable value, and the !! relies on it returning the given default
        // false when the key is missing.
        adsstatus = SubscribePerf.readbool("status", false)!!
        if (!adsstatus) {


            // Both ad SDKs are initialised before any ad request in this method.
            MobileAds.initialize(this) {}
            AudienceNetworkAds.initialize(this)
            loadNativeAd()

        }

//Intrestial ads
        if (!adsstatus) {
            // Preloads the Google interstitial at startup so it is ready by the time the user taps
            // save.
            var adRequest: AdRequest = AdRequest.Builder().build()
            com.google.android.gms.ads.interstitial.InterstitialAd.load(
                this,
                resources.getString(R.string.intrestial),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                        mInterstitialAd = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        mInterstitialAd = null
                    }
                }
            )


//showing when other one fail


            interstitialAd = InterstitialAd(this, resources.getString(R.string.fintrestial))

            // Only dismissal acts. A load error leaves isAdLoaded false, so displayIntrestial then
            // saves without this ad.
            val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {
                }

                override fun onInterstitialDismissed(ad: Ad?) {
                    // Same save-toast-finish sequence as the other paths, run after the user
                    // closes the fallback ad.
                    databaseAccess!!.insertSingleFinger(image_file)
                    Toast.makeText(
                        this@Signles,
                        "Finger Saved Successfully",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    finish()

                }

                override fun onError(p0: Ad?, p1: com.facebook.ads.AdError?) {
                }

                override fun onAdLoaded(p0: Ad?) {
                }

                override fun onAdClicked(p0: Ad?) {
                }

                override fun onLoggingImpression(p0: Ad?) {
                }
            }

            interstitialAd!!.loadAd(
                interstitialAd!!.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build()
            )


        }
        // Views and the database are set up before scanning, because the handlers write to these
        // views and the save paths use databaseAccess.
        fingerprint = Fingerprints()
        saved = findViewById(R.id.saved)
        tvStatus = findViewById(R.id.tvStatus)
        tvError = findViewById(R.id.tvError)
        progress = findViewById(R.id.progress)
        img_scan = findViewById(R.id.img_scan)

        databaseAccess = DatabaseAccess.getInstance(this)
        databaseAccess!!.open()

        // Results come back as Messages to printHandler (image) and updateHandler (status), both
        // on the main looper.
        fingerprint.scan(this, printHandler, updateHandler)
        // The button is shown by printHandler after a successful capture, so image_file is
        // normally set by the time it is tapped.
        saved!!.setOnClickListener {

            // Subscribers save at once; others go through displayIntrestial, which may show an ad
            // first.
            if (adsstatus) {
                databaseAccess!!.insertSingleFinger(image_file)
                Toast.makeText(
                    this,
                    "Finger Saved Successfully",
                    Toast.LENGTH_SHORT
                )
                    .show()
                finish()
            } else {
                displayIntrestial()

            }

        }

    }

    override fun onStop() {
        // The reader is turned off whenever the activity leaves the foreground; onRestart starts
        // it again if no image was captured.
        fingerprint.turnOffReader()
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        // Back in the foreground, the reader scans again while no finger is captured.
        if (image_file == null) fingerprint.scan(this, printHandler, updateHandler)
    }

    /**
     * The toolbar home button cancels: result RESULT_CANCELED, reader off, activity closed without
     * saving.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            setResult(RESULT_CANCELED)
            fingerprint.turnOffReader()
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }


    /**
     * Receives the scan result; status 0 carries the raw image bytes under "img", and any other
     * status carries "errorMessage".
     */
    var printHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val status = msg.data.getInt("status")
            val data = Intent()
            data.putExtra("status", status)
            if (status == 0) {
                image = msg.data.getByteArray("img")!!
                data.putExtra("img", image)

                // The received bytes are decoded into a Bitmap for display, then compressed to
                // PNG. PNG is lossless, so the quality value 100 has no effect, and the PNG bytes
                // become image_file.
                bm = BitmapFactory.decodeByteArray(image, 0, image.size)
                img_scan!!.setImageBitmap(bm)
                val stream = ByteArrayOutputStream()
                bm!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
                image_file = stream.toByteArray()
                // Saving becomes possible only after an image exists.
                saved!!.visibility = View.VISIBLE


            } else {
                data.putExtra("errorMessage", msg.data.getString("errorMessage"))
            }
        }
    }


    /**
     * Shows reader progress. Status -1 and unknown codes also show the error text from the
     * message.
     */
    var updateHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val status = msg.data.getInt("status")
            // The error line is cleared on every update, so an old error disappears once a normal
            // status arrives.
            tvError!!.text = ""
            //values of status
            //1 - Setting up reader
            //2 - Ready to scan finger
            //3 - Fingers detected
            //4 - Receiving image
            //5 - Reader is powered on
            //6 - Fingers has been lifted off reader
            //7 - Reader is off
            when (status) {
                // 0 is the success code that printHandler also receives with the image.
                0 -> tvStatus!!.text = "Fprint successfully captured"
                1 -> tvStatus!!.text = "Setting up reader"
                2 -> tvStatus!!.text = "Ready to scan finger"
                3 -> tvStatus!!.text = "Fingers detected"
                4 -> tvStatus!!.text = "Receiving image"
                5 -> tvStatus!!.text = "Reader powered on"
                6 -> tvStatus!!.text = "Fingers has been lifted off reader"
                7 -> tvStatus!!.text = "Reader is off"
                -1 -> {
                    tvStatus!!.text = "Error"
                    tvError!!.text = msg.data.getString("errorMessage")
                }
                else -> {
                    // An unlisted code is shown as its number; for example, status 9 shows "9"
                    // plus any error message sent with it.
                    tvStatus!!.text = status.toString()
                    tvError!!.text = msg.data.getString("errorMessage")
                }
            }
        }
    }
}
