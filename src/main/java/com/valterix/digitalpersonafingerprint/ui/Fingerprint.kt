/*
 * Runs a guided capture of ten fingerprints, one at a time, through a Fingerprints reader. It then
 * stores each image, along with a member row, through DatabaseAccess. Each scan reports to two
 * main-looper handlers: updateHandler shows the reader's progress text, and printHandler takes
 * each finished capture. printHandler re-scans after a failure, or else appends a PNG copy of the
 * image to image_list and marks the finger done on the hand picture chosen by key. Tapping the
 * hand calls changeFinger, which moves key on and starts the next scan. After the tenth finger it
 * shows the save button instead. Unless the stored subscription flag is set, a banner and two
 * interstitials are loaded, and the save runs when an interstitial closes or cannot be shown.
 */
package com.valterix.digitalpersonafingerprint.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.db.DatabaseAccess
import com.valterix.digitalpersonafingerprint.peref.SubscribePerf
import com.valterix.digitalpersonafingerprint.utils.Fingerprints
import com.facebook.ads.Ad
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.io.ByteArrayOutputStream

class Fingerprint : AppCompatActivity() {

    /**
     * Raw bytes of the latest successful capture, assigned only in printHandler's status-0 path
     * before it is read there.
     */
    lateinit var image: ByteArray
    /**
     * Adaptive banner placed inside adContainerView. It is created and loaded only when adsstatus
     * is false.
     */
    var mAdView: com.google.android.gms.ads.AdView? = null
    var adView: AdView? = null
    /**
     * com.facebook.ads interstitial. displayIntrestial falls back to it when no Google
     * interstitial is ready, and its dismiss callback performs the save.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Google interstitial. It is non-null only after a load succeeds, and it is set back to null
     * when a load fails or once the ad has been shown.
     */
    var mInterstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    /**
     * Subscription flag read from SubscribePerf under "status". When true, no ad is initialised,
     * loaded or destroyed, and the save button writes directly.
     */
    var adsstatus: Boolean = false
    /**
     * Reader wrapper. scan takes the activity plus the capture and status handlers, and
     * turnOffReader stops it when the screen leaves the foreground.
     */
    private var fingerprint: Fingerprints? = null
    private var tvStatus: TextView? = null
    private var tvError: TextView? = null
    private var img_scan: ImageView? = null
    var saved: AppCompatButton? = null
    var databaseAccess: DatabaseAccess? = null
    var progress: ProgressBar? = null
    var changeimage: ImageView? = null
    var pressinfo: TextView? = null
    var bm: Bitmap? = null
    /**
     * True once the reader has captured the current finger. changeFinger clears it,
     * so a second tap during the delay only shows the toast.
     */
    var checking = false
    /**
     * 1-based number of the finger being scanned, from 1 to 10. printHandler uses it to pick the
     * prompt and the done-hand drawable, and changeFinger advances it by one per tap. It stays at
     * 10 after the last finger.
     */
    var key = 0
    /**
     * PNG copies of the successful captures in capture order. Entry i is saved as finger number i
     * + 1, so ten captures become fingers 1 to 10.
     */
    var image_list = ArrayList<ByteArray>()
    /**
     * Required intent extras. empname keys every inserted finger row and, with orgname, the member
     * row.
     */
    var empname: String = ""
    var orgname: String = ""
    var adContainerView: FrameLayout? = null
    /**
     * Keeps the global-layout listener from configuring and loading the banner more than once. The
     * listener stays registered and fires on later layout passes too.
     */
    private var initialLayoutComplete = false
    /**
     * Width of the anchored adaptive banner in dp. It uses the container's measured pixel width,
     * or the full screen width while the container is still 0 wide, divided by the display density
     * and truncated. Example: 1080 px at density 2.625 gives 411.43, which becomes 411. It needs
     * adContainerView to be assigned, which holds inside the layout listener.
     */
    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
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

    var banner_container: LinearLayout? = null
    /**
     * Ad objects are released only when they could have been created, that is, when adsstatus is
     * false.
     */
    override fun onDestroy() {
        if (!adsstatus) {
            adView?.destroy()
            mAdView?.destroy()
            interstitialAd?.destroy()
        }
        super.onDestroy()
    }


    /**
     * Shows reader progress. It runs on the main looper so it can write to the text views,
     * whatever thread the reader reports from.
     */
    var updateHandler: Handler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(message: Message) {
            // Bundle.getInt returns 0 when the key is absent, so a message without "status" shows
            // the success text.
            val status = message.data.getInt("status")
            // Each message clears the previous error first, so an error line stays visible only
            // until the next status arrives.
            tvError!!.text = ""

            when (status) {
                0 -> {
                    tvStatus!!.text = "Fprint successfully captured"
                }
                1 -> {
                    tvStatus!!.text = "Setting up reader"
                }
                2 -> {
                    tvStatus!!.text = "Ready to scan finger"
                }
                3 -> {
                    tvStatus!!.text = "Fingers detected"
                }
                4 -> {
                    tvStatus!!.text = "Receiving image"
                }
                5 -> {
                    tvStatus!!.text = "Reader powered on"
                }
                6 -> {
                    tvStatus!!.text = "Fingers has been lifted off reader"
                }
                7 -> {
                    tvStatus!!.text = "Reader is off"
                }
                -1 -> {
                    tvStatus!!.text = "Error"
                    tvError!!.text = message.data.getString("errorMessage")
                }
                else -> {
                    tvStatus!!.text = status.toString()
                    tvError!!.text = message.data.getString("errorMessage")
                }
            }
        }
    }

    /**
     * Receives one result per scan on the main looper. A result with status 0 carries the image
     * under "img"; any other status triggers a new scan of the same finger.
     */
    var printHandler: Handler = object : Handler(Looper.getMainLooper())
    {
        override fun handleMessage(message: Message)

        {
            // Set on every result and cleared again for a failed one. The hand button checks this
            // flag before it lets the user move on to the next finger.
            checking = true
            // The status and image are copied into an Intent here, but the handler itself does
            // nothing more with it.
            val status = message.data.getInt("status")
            val result = Intent()
            result.putExtra("status", status)
            if (status == 0) {
                // The !! requires every status-0 message to carry "img" bytes.
                image = message.data.getByteArray("img")!!
                result.putExtra("img", image)
            } else {
                result.putExtra("errorMessage", message.data.getString("errorMessage"))
                // A failed capture stores nothing, and the same finger is scanned again.
                checking = false
                // The same two handlers are passed again, so the retry reports back here with key
                // unchanged.
                fingerprint!!.scan(this@Fingerprint, printHandler, updateHandler)
                return
            }
            // Every branch for keys 1 to 10 does the same work: it decodes and shows the capture,
            // appends a PNG copy, and swaps in hand(key + 10) to mark the finger done. Keys 5 and
            // 10 differ only in their prompt. A key outside 1 to 10 stores nothing.
            if (key == 1)
            {
                pressinfo!!.setText("Press the Next Finger After Scanning")
                // The capture must be in a format BitmapFactory can decode, because bm!! on the
                // following lines requires a bitmap.
                bm = BitmapFactory.decodeByteArray(image, 0, image.size)
                img_scan!!.setImageBitmap(bm)
                val bs = ByteArrayOutputStream()
                // PNG is lossless and ignores the quality argument, so what is stored is a PNG
                // re-encoding of the reader's image rather than its original bytes.
                bm!!.compress(Bitmap.CompressFormat.PNG, 100, bs)
                // image_list grows by one entry per successful capture. It is the only input to
                // the later database writes.
                image_list.add(bs.toByteArray())
                // hand11 marks finger 1 as scanned, and hand12 to hand20 in the branches below do
                // the same for fingers 2 to 10.
                changeimage!!.setImageResource(R.drawable.hand11)
            }
            else if (key == 2) {
                pressinfo!!.setText("Press the Next Finger After Scanning")
                Log.e("Jordan", key.toString() + "")
                bm = BitmapFactory.decodeByteArray(image, 0, image.size)
                img_scan!!.setImageBitmap(bm)
                val bs = ByteArrayOutputStream()
                bm!!.compress(Bitmap.CompressFormat.PNG, 100, bs)
                image_list.add(bs.toByteArray())
                changeimage!!.setImageResource(R.drawable.hand12)
            } else if (key == 3) {
                pressinfo!!.setText("Press the Next Finger After Scanning")
                Log.e("Jordan", key.toString() + "")
                bm = BitmapFactory.decodeByteArray(image, 0, image.size)
                img_scan!!.setImageBitmap(bm)
                val bs = ByteArrayOutputStream()
                bm!!.compress(Bitmap.CompressFormat.PNG, 100, bs)
                image_list.add(bs.toByteArray())
                changeimage!!.setImageResource(R.drawable.hand13)
            } else if (key == 4) {
                pressinfo!!.setText("Press the Next Finger After Scanning")
                Log.e("Jordan", key.toString() + "")
                bm = BitmapFactory.decodeByteArray(image, 0, image.size)
                img_scan!!.setImageBitmap(bm)
                val bs = ByteArrayOutputStream()
                bm!!.compress(Bitmap.CompressFormat.PNG, 100, bs)
                image_list.add(bs.toByteArray())
                changeimage!!.setImageResource(R.drawable.hand14)
            } else if (key == 5) {
                // Finger 5 completes the first hand, so the prompt points the user to the hand
                // picture to continue with the second hand.
                pressinfo!!.setText("Press the Hand for Moving to Next Hand")
                Log.e("Jordan", key.toString() + "")
                bm = BitmapFactory.decodeByteArray(image, 0, image.size)
                img_scan!!.setImageBitmap(bm)
                val bs = ByteArrayOutputStream()
                bm!!.compress(Bitmap.CompressFormat.PNG, 100, bs)
                image_list.add(bs.toByteArray())
                changeimage!!.setImageResource(R.drawable.hand15)
            } else if (key == 6) {
                pressinfo!!.setText("Press the Next Finger After Scanning")
                bm = BitmapFactory.decodeByteArray(image, 0, image.size)
                img_scan!!.setImageBitmap(bm)
                val bs = ByteArrayOutputStream()
                bm!!.compress(Bitmap.CompressFormat.PNG, 100, bs)
                image_list.add(bs.toByteArray())
                changeimage!!.setImageResource(R.drawable.hand16)
            } else if (key == 7) {
                pressinfo!!.setText("Press the Next Finger After Scanning")
                bm = BitmapFactory.decodeByteArray(image, 0, image.size)
                img_scan!!.setImageBitmap(bm)
                val bs = ByteArrayOutputStream()
                bm!!.compress(Bitmap.CompressFormat.PNG, 100, bs)
                image_list.add(bs.toByteArray())
                changeimage!!.setImageResource(R.drawable.hand17)
            } else if (key == 8) {
                pressinfo!!.setText("Press the Next Finger After Scanning")
                bm = BitmapFactory.decodeByteArray(image, 0, image.size)
                img_scan!!.setImageBitmap(bm)
                val bs = ByteArrayOutputStream()
                bm!!.compress(Bitmap.CompressFormat.PNG, 100, bs)
                image_list.add(bs.toByteArray())
                changeimage!!.setImageResource(R.drawable.hand18)
            } else if (key == 9) {
                pressinfo!!.setText("Press the Next Finger After Scanning")
                bm = BitmapFactory.decodeByteArray(image, 0, image.size)
                img_scan!!.setImageBitmap(bm)
                val bs = ByteArrayOutputStream()
                bm!!.compress(Bitmap.CompressFormat.PNG, 100, bs)
                image_list.add(bs.toByteArray())
                changeimage!!.setImageResource(R.drawable.hand19)
            } else if (key == 10) {
                // Finger 10 is the last one. The next hand tap runs changeFinger's key-10 branch,
                // which reveals the save button.
                pressinfo!!.setText("Press the Hand to Save Scanning")
                bm = BitmapFactory.decodeByteArray(image, 0, image.size)
                img_scan!!.setImageBitmap(bm)
                val bs = ByteArrayOutputStream()
                bm!!.compress(Bitmap.CompressFormat.PNG, 100, bs)
                image_list.add(bs.toByteArray())
                changeimage!!.setImageResource(R.drawable.hand20)
            }
        }
    }

    /**
     * Setup order matters here. The ad code needs adsstatus, so SubscribePerf is read first. The
     * intent extras and the open database must exist before any save path can run. The first scan
     * starts only after the result views are looked up.
     */
    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fingerprint)
        // Colours the navigation and status bars. Drawing the status-bar background needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
        window.navigationBarColor = resources.getColor(R.color.purple_200)
        val w = window
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.statusBarColor = resources.getColor(R.color.purple_200)

        banner_container = findViewById(R.id.banner_container)
        adContainerView = findViewById(R.id.ad_view_container)

        SubscribePerf.init(this)
        // The !! relies on readbool returning a value. false is passed as the default.
        adsstatus = SubscribePerf.readbool("status", false)!!

        // Both ad SDKs are initialised before any ad object is created or loaded, and only for
        // non-subscribed users.
        if (!adsstatus) {
            MobileAds.initialize(this) { }
            AudienceNetworkAds.initialize(this);
        mAdView = com.google.android.gms.ads.AdView(this)
        adContainerView!!.addView(mAdView)

        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView!!.viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true

                // Set the ad unit and the adaptive AdSize on the AdView.
                mAdView!!.adUnitId = getString(R.string.banner)
                val adSize = adSize
                mAdView!!.adSize = adSize


                // Start loading the ad in the background.
                val adRequest = AdRequest.Builder().build()
                mAdView!!.loadAd(adRequest)
                mAdView!!.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                    }

                    override fun onAdOpened() {
                        super.onAdOpened()
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                    }

                }
            }
        }
        }

        // Both interstitials start loading here so that one may be ready by the time save is
        // pressed. displayIntrestial copes with neither being ready.
        if (!adsstatus) {
            var adRequest = AdRequest.Builder().build()
            // The load is asynchronous. Its callback stores the ad in mInterstitialAd or clears
            // it, and displayIntrestial only checks that field at save time.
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
                })
            // Created and loaded with a listener whose dismiss callback saves the captures.
            // Showing it is therefore one way a save completes.
            interstitialAd = InterstitialAd(
                this,
                resources.getString(R.string.fintrestial)
            )
            val interstitialAdListener : InterstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    // Interstitial ad displayed callback
                }

                // Writes every captured image, then the member row, then closes the screen. This
                // is the same save sequence used by the button and the Google ad path.
                override fun onInterstitialDismissed(ad: Ad) {
                    // Interstitial dismissed callback
                    for (i in 0..image_list.size - 1) {
                        if (i == image_list.size - 1) {
                            databaseAccess!!.insertFinger(empname, image_list.get(i), i + 1, "cccc")
                        } else {
                            databaseAccess!!.insertFinger(empname, image_list.get(i), i + 1, "cccc")
                        }
                    }
                    databaseAccess!!.insertMember(empname, orgname)
                    finish()
                }

                override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {
                    // Ad error callback
                }

                override fun onAdLoaded(ad: Ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                override fun onAdClicked(ad: Ad) {
                    // Ad clicked callback
                }

                override fun onLoggingImpression(ad: Ad) {
                    // Ad impression logged callback
                }
            }
            interstitialAd!!.loadAd(interstitialAd!!.buildLoadAdConfig().withAdListener(interstitialAdListener).build())
        }

        saved = findViewById(R.id.saved)
        fingerprint = Fingerprints()
        val intent = intent
        // Both extras are required. A launch without either one throws here before the reader
        // starts.
        empname = intent.getStringExtra("empname")!!
        orgname = intent.getStringExtra("orgname")!!

        // The database is opened once here and then used by every save path.
        databaseAccess = DatabaseAccess.getInstance(this)
        databaseAccess!!.open()


        progress = findViewById(R.id.progress)
        pressinfo = findViewById(R.id.pressinfo)
        changeimage = findViewById(R.id.changeimage)
        tvStatus = findViewById(R.id.tvStatus)
        tvError = findViewById(R.id.tvError)
        img_scan = findViewById(R.id.img_scan)
        // As long as scan delivers its results through the handlers' message queue, they are
        // handled on the main thread after onCreate returns. By then key is already set to 1.
        fingerprint!!.scan(this, printHandler, updateHandler)
        key = 1
        img_scan!!.setImageDrawable(resources.getDrawable(R.drawable.finger))

        // key was set to 1 just above, so the first unscanned-hand drawable always shows at start.
        if (key == 1) {
            changeimage!!.setImageResource(R.drawable.hand1)
        }
        // The user can move on only after the current finger has been captured, because
        // printHandler sets checking on success and clears it on failure.
        changeimage!!.setOnClickListener(View.OnClickListener {

            if (checking) {
                changeFinger()
            } else {
                Toast.makeText(this@Fingerprint, "Scan Finger and Move to Next", Toast.LENGTH_LONG)
                    .show()
            }
        })
        // With a subscription, the captures and member row are written at once and the screen
        // closes. Otherwise displayIntrestial performs the same writes once an ad has closed or
        // when none can be shown.
        saved!!.setOnClickListener(View.OnClickListener {
         if(adsstatus){  for (i in 0..image_list.size - 1) {
             if (i == image_list.size - 1) {
                 databaseAccess!!.insertFinger(empname, image_list.get(i), i + 1, "cccc")
             } else {
                 databaseAccess!!.insertFinger(empname, image_list.get(i), i + 1, "cccc")
             }
         }
             databaseAccess!!.insertMember(empname, orgname)
             finish()
         }
            else {
                displayIntrestial()
         }
        })
    }

  /**
   * Prefers the loaded Google interstitial, then the com.facebook.ads one. Every branch below
   * either saves straight away or shows an ad whose close, or whose failure to show, runs the
   * save.
   */
  fun displayIntrestial(){
        if (mInterstitialAd != null) {
            mInterstitialAd!!.show(this)
            // The callback is attached after show(). The dismiss and failure callbacks that do the
            // save come later, on the main thread.
            mInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // A new Google interstitial is requested for later use, and then the captures
                    // are saved and the screen is finished.
                    val adRequest = AdRequest.Builder().build()
                    com.google.android.gms.ads.interstitial.InterstitialAd.load(this@Fingerprint,
                        resources.getString(R.string.intrestial), adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                                mInterstitialAd = interstitialAd
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                mInterstitialAd = null
                            }
                        })
                    for (i in 0..image_list.size - 1) {
                        if (i == image_list.size - 1) {
                            databaseAccess!!.insertFinger(empname, image_list.get(i), i + 1, "cccc")
                        } else {
                            databaseAccess!!.insertFinger(empname, image_list.get(i), i + 1, "cccc")
                        }
                    }
                    databaseAccess!!.insertMember(empname, orgname)
                    finish()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when ad fails to show: the save goes on as if it was dismissed.
                    super.onAdFailedToShowFullScreenContent(adError)
                    onAdDismissedFullScreenContent()
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    mInterstitialAd = null
                }
            }

        } else{
          // No usable interstitial of either kind, so the save runs immediately and the method
          // returns before any show.
          if (interstitialAd == null || !interstitialAd!!.isAdLoaded) {
              for (i in 0..image_list.size - 1) {
                  if (i == image_list.size - 1) {
                      databaseAccess!!.insertFinger(empname, image_list.get(i), i + 1, "cccc")
                  } else {
                      databaseAccess!!.insertFinger(empname, image_list.get(i), i + 1, "cccc")
                  }
              }
              databaseAccess!!.insertMember(empname, orgname)
              finish()
              return
          }
          // An invalidated ad cannot be shown, so the captures are saved directly. Otherwise
          // show() runs and onInterstitialDismissed saves them.
          if (interstitialAd!!.isAdInvalidated()) {
              for (i in 0..image_list.size - 1) {
                  if (i == image_list.size - 1) {
                      databaseAccess!!.insertFinger(empname, image_list.get(i), i + 1, "cccc")
                  } else {
                      databaseAccess!!.insertFinger(empname, image_list.get(i), i + 1, "cccc")
                  }
              }
              databaseAccess!!.insertMember(empname, orgname)
              finish()
          } else interstitialAd!!.show()
      }
    }
    /**
     * The up button leaves without saving. The reader is switched off and RESULT_CANCELED is set,
     * so whatever is in image_list is dropped.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The reader is switched off before the screen closes.
                setResult(RESULT_CANCELED)
                fingerprint!!.turnOffReader()
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The reader is switched off every time the screen is no longer visible. onRestart restarts
     * the scan only if the current finger has not been captured yet.
     */
    override fun onStop() {
        fingerprint!!.turnOffReader()
        super.onStop()
    }

    /**
     * A finger that was already captured is not rescanned. The next scan starts only when the hand
     * is tapped and changeFinger runs.
     */
    override fun onRestart() {
        super.onRestart()
        // Back in the foreground, a finger not captured yet is scanned again.
        if (!checking) fingerprint!!.scan(this, printHandler, updateHandler)
    }

    /**
     * Moves from finger key to key + 1 after a 100 ms background pause. Branches 1 to 9 then, on
     * the UI thread, show the next unscanned hand, start its scan, set key and reset the scan
     * preview. Example: at key 3 it shows hand4, starts a scan and sets key to 4. The next capture
     * then takes printHandler's key-4 branch and shows hand14. Branch 10 starts no scan and only
     * reveals the save button.
     */
    fun changeFinger() {
        // Cleared before the delay. The new finger must be captured before the next tap is
        // accepted, and after key 10 no scan follows, so later taps show only the toast.
        checking = false
        if (key == 1)
        {

            // changeFinger is called from the click listener, which runs on the UI thread, so the
            // spinner appears at once.
            runOnUiThread { progress!!.visibility = View.VISIBLE }
            // The pause runs on its own thread so the UI thread stays free to draw the spinner.
            // The finally block moves the next steps back onto the UI thread, because they touch
            // views and the reader.
            object : Thread() {
                override fun run() {
                    try {
                        sleep(100)

                    } catch (e: InterruptedException) {
                        // an interrupt only cuts the delay short
                    } finally {
                        this@Fingerprint.runOnUiThread {
                            changeimage!!.setImageResource(R.drawable.hand2)
                            fingerprint!!.scan(this@Fingerprint, printHandler, updateHandler)
                            // key is set in the same UI-thread block as the scan call, so it
                            // already holds the new finger when that scan's result is handled on
                            // the main looper.
                            key = 2
                            img_scan!!.setImageDrawable(resources.getDrawable(R.drawable.finger))
                            progress!!.visibility = View.GONE
                        }
                    }
                }
            }
                .start()
        } else if (key == 2)
        {

            runOnUiThread { progress!!.visibility = View.VISIBLE }
            object : Thread() {
                override fun run() {
                    try {
                        sleep(100)

                    } catch (e: InterruptedException) {
                        // an interrupt only cuts the delay short
                    } finally {

                        this@Fingerprint.runOnUiThread {
                            changeimage!!.setImageResource(R.drawable.hand3)
                            fingerprint!!.scan(this@Fingerprint, printHandler, updateHandler)
                            key = 3
                            img_scan!!.setImageDrawable(resources.getDrawable(R.drawable.finger))
                            progress!!.visibility = View.GONE
                        }
                    }
                }
            }
                .start()
        } else if (key == 3) {

            runOnUiThread { progress!!.visibility = View.VISIBLE }
            object : Thread() {
                override fun run() {
                    try {
                        sleep(100)

                    } catch (e: InterruptedException) {
                        // an interrupt only cuts the delay short
                    } finally {

                        this@Fingerprint.runOnUiThread {
                            changeimage!!.setImageResource(R.drawable.hand4)

                            fingerprint!!.scan(this@Fingerprint, printHandler, updateHandler)
                            key = 4
                            img_scan!!.setImageDrawable(resources.getDrawable(R.drawable.finger))
                            progress!!.visibility = View.GONE
                        }
                    }
                }
            }
                .start()
        } else if (key == 4) {

            runOnUiThread { progress!!.visibility = View.VISIBLE }
            object : Thread() {
                override fun run() {
                    try {
                        sleep(100)

                    } catch (e: InterruptedException) {
                        // an interrupt only cuts the delay short
                    } finally {

                        this@Fingerprint.runOnUiThread {
                            changeimage!!.setImageResource(R.drawable.hand5)

                            fingerprint!!.scan(this@Fingerprint, printHandler, updateHandler)
                            key = 5
                            img_scan!!.setImageDrawable(resources.getDrawable(R.drawable.finger))
                            progress!!.visibility = View.GONE
                        }
                    }
                }
            }
                .start()
        } else if (key == 5) {

            runOnUiThread { progress!!.visibility = View.VISIBLE }
            object : Thread() {
                override fun run() {
                    try {
                        sleep(100)

                    } catch (e: InterruptedException) {
                        // an interrupt only cuts the delay short
                    } finally {

                        this@Fingerprint.runOnUiThread {
                            changeimage!!.setImageResource(R.drawable.hand6)


                            fingerprint!!.scan(this@Fingerprint, printHandler, updateHandler)
                            key = 6
                            img_scan!!.setImageDrawable(resources.getDrawable(R.drawable.finger))
                            progress!!.visibility = View.GONE
                        }
                    }
                }
            }
                .start()
        } else if (key == 6) {

            runOnUiThread { progress!!.visibility = View.VISIBLE }
            object : Thread() {
                override fun run() {
                    try {
                        sleep(100)

                    } catch (e: InterruptedException) {
                        // an interrupt only cuts the delay short
                    } finally {

                        this@Fingerprint.runOnUiThread {
                            changeimage!!.setImageResource(R.drawable.hand7)


                            fingerprint!!.scan(this@Fingerprint, printHandler, updateHandler)
                            key = 7
                            img_scan!!.setImageDrawable(resources.getDrawable(R.drawable.finger))
                            progress!!.visibility = View.GONE
                        }
                    }
                }
            }
                .start()
        } else if (key == 7) {

            runOnUiThread { progress!!.visibility = View.VISIBLE }
            object : Thread() {
                override fun run() {
                    try {
                        sleep(100)

                    } catch (e: InterruptedException) {
                        // an interrupt only cuts the delay short
                    } finally {

                        this@Fingerprint.runOnUiThread {
                            changeimage!!.setImageResource(R.drawable.hand8)


                            fingerprint!!.scan(this@Fingerprint, printHandler, updateHandler)
                            key = 8
                            img_scan!!.setImageDrawable(resources.getDrawable(R.drawable.finger))
                            progress!!.visibility = View.GONE
                        }
                    }
                }
            }
                .start()
        } else if (key == 8) {

            runOnUiThread { progress!!.visibility = View.VISIBLE }
            object : Thread() {
                override fun run() {
                    try {
                        sleep(100)

                    } catch (e: InterruptedException) {
                        // an interrupt only cuts the delay short
                    } finally {

                        this@Fingerprint.runOnUiThread {
                            changeimage!!.setImageResource(R.drawable.hand9)


                            fingerprint!!.scan(this@Fingerprint, printHandler, updateHandler)
                            key = 9
                            img_scan!!.setImageDrawable(resources.getDrawable(R.drawable.finger))
                            progress!!.visibility = View.GONE
                        }
                    }
                }
            }
                .start()
        } else if (key == 9) {

            runOnUiThread { progress!!.visibility = View.VISIBLE }
            object : Thread() {
                override fun run() {
                    try {
                        sleep(100)

                    } catch (e: InterruptedException) {
                        // an interrupt only cuts the delay short
                    } finally {

                        this@Fingerprint.runOnUiThread {
                            changeimage!!.setImageResource(R.drawable.hand10)


                            fingerprint!!.scan(this@Fingerprint, printHandler, updateHandler)
                            key = 10
                            img_scan!!.setImageDrawable(resources.getDrawable(R.drawable.finger))
                            progress!!.visibility = View.GONE
                        }
                    }
                }
            }
                .start()
        } else if (key == 10) {
            // After the tenth capture there is nothing left to scan. This branch only finishes the
            // hand picture and reveals the save action.
            runOnUiThread { progress!!.visibility = View.VISIBLE }
            object : Thread() {
                override fun run() {
                    try {
                        sleep(100)
                    } catch (e: InterruptedException) {
                        // an interrupt only cuts the delay short
                    } finally {
                        this@Fingerprint.runOnUiThread {
                            changeimage!!.setImageResource(R.drawable.hand20)
                            progress!!.visibility = View.GONE
                            // The save button is made visible here, once all ten fingers have been
                            // stepped through.
                            saved!!.visibility = View.VISIBLE
                            Toast.makeText(this@Fingerprint, "Done", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
                .start()
        }
    }
}
