/*
 * Lists the PDF files found under a "Bio-Metric" folder in the public Documents directory and,
 * unless a stored "status" flag is true, shows a banner ad. onCreate sets the bar colours and the
 * ads, then starts SearchPdfTask. The task's background step clears pdfarraylist and fills it
 * through the recursive Search_File. Its main-thread finish then hands the list to a
 * PdfFileAdapter or shows the empty layout. The Google banner is sized from its container once the
 * first layout pass is done, and if it fails to load, an Audience Network banner takes its place
 * in a second container. pdfarraylist is shared by the task and refresh, so it must exist before
 * any search runs.
 */
package com.valterix.digitalpersonafingerprint.ui

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.adapter.MemberAdapter
import com.valterix.digitalpersonafingerprint.adapter.PdfFileAdapter
import com.valterix.digitalpersonafingerprint.peref.SubscribePerf
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import java.io.File
import java.util.ArrayList

class Pdf : AppCompatActivity() {
    var back: ImageView? = null
    var memberAdapter: MemberAdapter? = null
    var nolayout: RelativeLayout? = null
    var pdfarraylist: ArrayList<String>? = null
    var pdflist: RecyclerView? = null

    var adContainerView: FrameLayout? = null
    /**
     * True skips all ad setup; it is read once in onCreate and checked again in onDestroy.
     */
    var adsstatus: Boolean = false
    var banner_container: LinearLayout? = null
    var mAdView: com.google.android.gms.ads.AdView? = null
    var adView: com.facebook.ads.AdView? = null
    /**
     * The global layout listener fires on every layout pass and is never removed, so this flag
     * limits the unit id, size and request to the first pass.
     */
    private var initialLayoutComplete = false
    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.pdf)
        window.navigationBarColor = resources.getColor(R.color.purple_200)
        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.purple_200)
        banner_container = findViewById(R.id.banner_container)
        adContainerView = findViewById(R.id.ad_view_container)

        SubscribePerf.init(this)
        // Defaults to false, so ads are shown unless "status" was stored as true.
        adsstatus= SubscribePerf.readbool("status",false)!!

        if (!adsstatus) {
            MobileAds.initialize(this) { }
            AudienceNetworkAds.initialize(this)

            mAdView = com.google.android.gms.ads.AdView(this)
            // The banner is attached before it has a unit id or size; both are set later inside
            // the layout listener.
            adContainerView!!.addView(mAdView)

            // Since we're loading the banner based on the adContainerView size, we need to wait until this
            // view is laid out before we can get the width.
            adContainerView!!.viewTreeObserver.addOnGlobalLayoutListener {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true
                    mAdView!!.adUnitId = getString(R.string.banner)
                    // Reads the private adSize getter below, which at this point sees the
                    // container's laid-out width.
                    val adSize = adSize
                    mAdView!!.adSize = adSize


                    // Request an ad.
                    val adRequest: AdRequest = AdRequest.Builder().build()
                    mAdView!!.loadAd(adRequest)
                    mAdView!!.adListener = object : AdListener() {
                        override fun onAdClicked() {
                            // Code to be executed when the user clicks on an ad.
                        }

                        override fun onAdClosed() {
                            // Code to be executed when the user is about to return
                            // to the app after tapping on an ad.
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            // Code to be executed when an ad request fails.
                            banner_container!!.visibility = View.VISIBLE
                            adContainerView!!.visibility = View.GONE

                            // The fallback banner has a fixed 50dp height and is built only here,
                            // so adView stays null unless the Google request failed.
                            adView = com.facebook.ads.AdView(
                                this@Pdf,
                                getString(R.string.fbanner),
                                com.facebook.ads.AdSize.BANNER_HEIGHT_50
                            )
                            banner_container!!.addView(adView)
                            adView!!.loadAd()
                        }

                        override fun onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            banner_container!!.visibility = View.GONE
                            // A successful load reverses the failure branch, hiding the fallback
                            // container and showing the Google one.
                            adContainerView!!.visibility = View.VISIBLE
                        }

                        override fun onAdOpened() {
                            // Code to be executed when an ad opens an overlay that
                            // covers the screen.
                        }
                    }
                }
            }
        }

        back = findViewById(R.id.back)
        back!!.setOnClickListener(View.OnClickListener {
            finish()
        })


        nolayout = findViewById(R.id.nolayout)
        pdflist = findViewById(R.id.pdflist)
        pdflist!!.setHasFixedSize(true)
        pdflist!!.setLayoutManager(LinearLayoutManager(this))
        // Must be created before the task starts, because doInBackground and Search_File
        // dereference it with !!.
        pdfarraylist = ArrayList()
        SearchPdfTask().execute()
    }

    /**
     * Depth-first walk: each subdirectory is searched fully before the next entry, and matching
     * paths are appended in listing order. A null listFiles result, such as for an unreadable
     * folder, is skipped. An exception stops only the current directory level and keeps the paths
     * already added.
     */
    fun Search_File(dir: File) {
        try {
            val fileList = dir.listFiles()
            if (fileList != null) {
                for (i in fileList.indices) {
                    if (fileList[i].isDirectory) {
                        Search_File(fileList[i])
                    } else {
                        // Any case of the ".pdf" extension is listed, so "a.PDF" is too.
                        if (fileList[i].name.endsWith(".pdf", ignoreCase = true)) {
                            pdfarraylist!!.add(fileList[i].path)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The background step clears the list first, so a new search replaces the old results instead
     * of appending to them.
     */
    fun refresh() {
        SearchPdfTask().execute()
    }

    inner class SearchPdfTask : AsyncTask<Void, Void, Void>() {
        var progressDialog: ProgressDialog? = null
        /**
         * Runs on a worker thread. The path is the Documents folder plus "/Bio-Metric/". The
         * folder is created when missing, so a first run finds nothing and ends on the empty
         * layout.
         */
        override fun doInBackground(vararg voids: Void): Void? {
            try {
                pdfarraylist!!.clear()
                val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).path + "/Bio-Metric/"
                val dir = File(path)
                if (!dir.exists()) dir.mkdirs()
                Search_File(dir)
            } catch (e: Exception) {
            }
            return null
        }

        override fun onPreExecute() {
            progressDialog = ProgressDialog(this@Pdf)
            // Cancel only dismisses the dialog. The search keeps running, and onPostExecute still
            // fills or empties the list.
            progressDialog!!.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel") { dialogInterface, i ->
                progressDialog?.dismiss()
            }
            // Non-cancelable, so Back and outside touches do not close it. The dialog closes only
            // through Cancel or onPostExecute.
            progressDialog!!.setCancelable(false)
            progressDialog!!.setTitle("Processing")
            progressDialog!!.setMessage("Please Wait...")
            progressDialog!!.show()
            super.onPreExecute()
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            progressDialog?.dismiss()
            // Runs on the main thread after the search. A count of zero shows nolayout and hides
            // the list.
            if (pdfarraylist!!.size != 0) {
                nolayout?.visibility = View.GONE
                pdflist?.visibility = View.VISIBLE
                pdflist?.setHasFixedSize(true)
                pdflist?.setLayoutManager(LinearLayoutManager(this@Pdf))
                // A new adapter is built on every search and is given the same list object that
                // the next search clears and refills.
                val adapter = PdfFileAdapter(pdfarraylist!!, this@Pdf)
                pdflist?.setAdapter(adapter)
            } else {
                nolayout?.visibility = View.VISIBLE
                pdflist?.visibility = View.GONE
            }
        }
    }

    private val adSize: AdSize
        private get() {
            // Determine the screen width (less decorations) to use for the ad width.
            val display = windowManager.defaultDisplay
            val outMetrics =
                DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            // The width is zero if the container has not been measured yet, which triggers the
            // fallback below.
            var adWidthPixels = adContainerView!!.width.toFloat()

            // If the ad hasn't been laid out, default to the full screen width.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            // Converts pixels to dp, the unit the adaptive size expects. For example, a 1080 px
            // container at density 2.75 gives 392.7, truncated to 392.
            val adWidth = (adWidthPixels / density).toInt()

            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    override fun onDestroy() {
        // Both banners are destroyed while ads are enabled; the Audience Network one exists only
        // after a Google load failure.
        if (!adsstatus) {
            mAdView?.destroy()
            adView?.destroy()
        }
        super.onDestroy()
    }
}
