/*
 * Lists the members stored for one organisation, starts enrolment of a new member, shows a banner
 * ad and can write a member's fingerprint images to a PDF. onCreate takes the organisation name
 * from the launching intent, loads its members from DatabaseAccess with an open, query, close
 * sequence, and shows either the list or the empty layout. onResume repeats that load through
 * getMember, so members enrolled in the Fingerprint screen appear on return. Ads run only while
 * the stored "status" flag is false: a Google adaptive banner is tried first, and a Facebook
 * banner takes its place if it fails to load. createPdf builds a file path and passes it to
 * writePdf, which writes one image cell and one label cell for each fingerprint record.
 */
package com.valterix.digitalpersonafingerprint.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.adapter.MemberAdapter
import com.valterix.digitalpersonafingerprint.db.DatabaseAccess
import com.valterix.digitalpersonafingerprint.model.Mem
import com.valterix.digitalpersonafingerprint.peref.SubscribePerf
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.itextpdf.text.Document
import com.itextpdf.text.Image
import com.itextpdf.text.Paragraph
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class Member : AppCompatActivity() {
    companion object {
        /**
         * Kept in the companion, so every instance shares it; each onCreate overwrites it with the
         * current intent extra, and getMember and the add dialog read it later.
         */
        var orgname: String? = null
    }

    var memberlist: RecyclerView? = null
    var back: ImageView? = null
    var memberArrayList: ArrayList<Mem>? = null
    var memberAdapter: MemberAdapter? = null
    var nolayout: RelativeLayout? = null
    var databaseAccess: DatabaseAccess? = null
    var addmember: FloatingActionButton? = null
    var banner_container: LinearLayout? = null
    /**
     * Copied from the stored "status" flag in onCreate; when true, no ad views are created and
     * onDestroy has nothing to release.
     */
    var adsstatus = false

    var adContainerView: FrameLayout? = null

    /**
     * The global layout listener fires on every layout pass, so this flag makes the banner get
     * configured and loaded just once.
     */
    private var initialLayoutComplete = false

    var mAdView: com.google.android.gms.ads.AdView? = null
    var adView: com.facebook.ads.AdView? = null
    /**
     * Converts the container width from pixels to density-independent units for the adaptive size.
     * Before the first layout the width is 0, so the screen width is used instead; for example,
     * 1080 px at density 2.75 gives 392.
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

    /**
     * Either banner may still be null here, since the Facebook view exists only after a Google
     * load failure, so both calls use the safe-call operator.
     */
    override fun onDestroy() {
        if(!adsstatus)
        {
            adView?.destroy()
            mAdView?.destroy()
        }
        super.onDestroy()
    }
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member)
        window.navigationBarColor = resources.getColor(R.color.purple_200)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setStatusBarColor(resources.getColor(R.color.purple_200))

        banner_container=findViewById(R.id.banner_container)
        adContainerView=findViewById(R.id.ad_view_container)


        SubscribePerf.init(this)
        // With the default false, ads are shown unless a true value has been stored.
        adsstatus= SubscribePerf.readbool("status", false)!!
        if(!adsstatus)
        {
            MobileAds.initialize(this) { }
            AudienceNetworkAds.initialize(this);

            mAdView = com.google.android.gms.ads.AdView(this)
            adContainerView!!.addView(mAdView)
            // The adaptive banner size depends on the container width, so the ad is loaded after the first layout
            adContainerView!!.viewTreeObserver.addOnGlobalLayoutListener {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true
                    mAdView!!.adUnitId = getString(R.string.banner)
                    mAdView!!.adSize = adSize

                    val adRequest = AdRequest.Builder().build()

                    mAdView!!.loadAd(adRequest)

                    mAdView!!.adListener = object : AdListener() {
                        override fun onAdClicked() {}

                        override fun onAdClosed() {}

                        // Hides the Google container and adds a 50-dp Facebook banner to the
                        // second container. The view is kept in the activity field so that
                        // onDestroy can destroy it.
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            banner_container!!.visibility=View.VISIBLE
                            adContainerView!!.visibility=View.GONE
                            val adView =   com.facebook.ads.AdView(this@Member, getString(R.string.fbanner) , com.facebook.ads.AdSize.BANNER_HEIGHT_50)
                            this@Member.adView=adView
                            banner_container!!.addView(adView)
                            adView.loadAd()
                        }

                        // On success only the Google container stays visible.
                        override fun onAdLoaded() {
                            banner_container!!.visibility=View.GONE
                            adContainerView!!.visibility=View.VISIBLE
                        }

                        override fun onAdOpened() {}
                    }
                }
            }
        }

        // The launching intent must carry "orgname", because the member queries below dereference
        // it with !!.
        orgname=intent.getStringExtra("orgname")

        back=findViewById(R.id.back)
        back!!.setOnClickListener { finish() }

        // The database is opened only for the query and closed right after; the returned list is
        // kept and used after the close.
        databaseAccess = DatabaseAccess.getInstance(this)
        databaseAccess!!.open()
        nolayout = findViewById(R.id.nolayout)
        memberlist = findViewById(R.id.memberlist)
        memberlist!!.setHasFixedSize(true)
        memberlist!!.setLayoutManager(LinearLayoutManager(this))
        memberArrayList = ArrayList()

        // Replaces the empty list created just above.
        memberArrayList = databaseAccess!!.getMember(orgname!!)
        databaseAccess!!.close()

        // When no members are found, no adapter is attached and the empty layout is shown instead.
        if (memberArrayList!!.size > 0) {
            nolayout!!.visibility = View.GONE
            memberAdapter = MemberAdapter(this,memberArrayList!!)
            memberlist!!.adapter=memberAdapter
        } else {
            nolayout!!.visibility = View.VISIBLE
        }

        addmember=findViewById(R.id.addmember)
        // Taps outside the dialog do not close it, but the back key and the back, close and cancel
        // buttons do.
        addmember!!.setOnClickListener {
            val addDialog = Dialog(this)
            addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            addDialog.setContentView(R.layout.dialogmember)
            addDialog.setCanceledOnTouchOutside(false)
            addDialog.setCancelable(true)
            addDialog.findViewById<ImageView>(R.id.back).setOnClickListener(
                View.OnClickListener {
                    addDialog.dismiss()
                }
            )
            addDialog.findViewById<ImageView>(R.id.close).setOnClickListener(
                View.OnClickListener {
                    addDialog.dismiss()
                }
            )
            val edit=addDialog.findViewById<EditText>(R.id.edit_username)
            val add=addDialog.findViewById<AppCompatButton>(R.id.add)
            add.setOnClickListener(
                View.OnClickListener {
                    val empname=edit.text.toString()
                    // An empty name sets an error on the field and keeps the dialog open. A name
                    // of only spaces passes, because isEmpty checks only for length 0.
                    if (TextUtils.isEmpty(empname)) {
                        edit.error = "Enter Member Name ..."
                        return@OnClickListener
                    }
                    // The new member is entered in the Fingerprint screen; when this activity
                    // resumes, getMember reloads the list and shows the new entry.
                    val intent= Intent(this,Fingerprint::class.java)
                    intent.putExtra("empname",empname)
                    intent.putExtra("orgname",orgname)
                    startActivity(intent)
                    addDialog.dismiss()
                }
            )

            addDialog.findViewById<AppCompatButton>(R.id.cancel).setOnClickListener(
                View.OnClickListener {
                    addDialog.dismiss()
                }
            )
            addDialog.show()
        }
    }

    /**
     * Rebuilds the list and makes a new adapter on each call. Because onResume also runs after
     * onCreate, the first display queries the database twice.
     */
    fun getMember() {
        memberArrayList!!.clear()
        memberAdapter=null
        databaseAccess = DatabaseAccess.getInstance(this)
        databaseAccess!!.open()
        nolayout = findViewById(R.id.nolayout)
        memberlist = findViewById(R.id.memberlist)
        memberlist!!.setHasFixedSize(true)
        memberlist!!.setLayoutManager(LinearLayoutManager(this))
        memberArrayList = ArrayList()

        memberArrayList = databaseAccess!!.getMember(orgname!!)
        databaseAccess!!.close()

        if (memberArrayList!!.size > 0) {
            nolayout!!.visibility = View.GONE
            memberAdapter = MemberAdapter(this,memberArrayList!!)
            memberlist!!.adapter=memberAdapter
        } else {
            nolayout!!.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        getMember()
    }

    /**
     * Writes into Documents/Bio-Metric/, creating the folder if needed. The file name is the
     * member name, a random number from 0 to 1000 and a fixed suffix; for example, "Ann" with 42
     * gives "Ann42bio-matric.pdf".
     */
    fun createPdf(name : String) {
        val folder: String =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).path + "/Bio-Metric/"
        val file = File(folder)
        if (!file.exists()) {
            file.mkdirs()
        }
        val path: String = folder +name+ (0..1000).shuffled().last()+"bio-matric.pdf"
        writePdf(path,name)
    }

    /**
     * Fingerprints are looked up by member name alone. The layout is a one-column table at half
     * the page width, with the member heading placed above it.
     */
    fun writePdf(path: String,name: String) {
        databaseAccess = DatabaseAccess.getInstance(this)
        databaseAccess!!.open()
        val finger = databaseAccess!!.getFinger(name)
        databaseAccess!!.close()
        val document = Document()
        PdfWriter.getInstance(document, FileOutputStream(path))
        document.open()
        val pdfPTable = PdfPTable(1)
        pdfPTable.setWidthPercentage(50f)
        val paragraph = Paragraph("Member Bio-Metric Record\n")
        paragraph.add("Member :$name" +"\n\n")
        document.add(paragraph)

        for (i in 0..finger.size-1) {
            // The stored bytes are decoded into a Bitmap and re-encoded as JPEG at quality 100, so
            // iText receives JPEG data whatever format was stored.
            val bMap: Bitmap = BitmapFactory.decodeByteArray(
                finger.get(i).image_name,
                0,
                finger.get(i).image_name.size
            )
            val byteArrayOutputStream = ByteArrayOutputStream()
            bMap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
            val instance = Image.getInstance(byteArrayOutputStream.toByteArray())
            // In the single column, each record's image cell is followed by its label cell, so
            // images and finger numbers alternate down the table.
            pdfPTable.addCell(instance)
            pdfPTable.addCell("Finger No # " +  finger.get(i).finger_number +"")
        }
        // The table is added only after every record has been written. Closing the document
        // finishes the file before the success toast is shown.
        document.add(pdfPTable)
        document.close()
        Toast.makeText(this, "Successfully Created Pdf", Toast.LENGTH_SHORT).show()
    }
}
