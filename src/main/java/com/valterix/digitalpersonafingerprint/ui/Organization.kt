/*
 * Shows the organizations stored in the local database, lets the user add one through a dialog,
 * and exports one organization's members and their fingerprint images to a PDF. onCreate sets up
 * the banner ads, the list and the add dialog, then calls getOrganization, which reloads the list
 * again after each insert. The ads are skipped entirely when the stored "status" flag is true.
 * Each database call opens DatabaseAccess, runs one query and closes it again. createPdf builds
 * the output path and hands off to writePdf, which queries the members and then each member's
 * fingers.
 */
package com.valterix.digitalpersonafingerprint.ui

import android.app.Dialog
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.adapter.OrganizationAdapter
import com.valterix.digitalpersonafingerprint.db.DatabaseAccess
import com.valterix.digitalpersonafingerprint.model.Org
import com.valterix.digitalpersonafingerprint.peref.SubscribePerf
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.itextpdf.text.Chunk
import com.itextpdf.text.Document
import com.itextpdf.text.Image
import com.itextpdf.text.Paragraph
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Collections

class Organization : AppCompatActivity() {
    companion object{
        /**
         * Assigned to this activity in onCreate and read back through instance; nothing in this
         * class clears it.
         */
        var organization: Organization? = null
        val instance: Organization?
            get() = organization
    }

    var organizationlist: RecyclerView? = null
    var organizationArrayList: ArrayList<Org>? = null
    var addorganization: FloatingActionButton? = null
    var databaseAccess: DatabaseAccess? = null
    var organizationAdapter: OrganizationAdapter? = null
    var nolayout: RelativeLayout? = null
    var adsstatus = false
    var adView: com.facebook.ads.AdView? = null
    var adContainerView: FrameLayout? = null
    /**
     * Converts the container width from pixels to dp for an adaptive banner. If the container has
     * not been laid out yet its width is 0, so the screen width is used instead. For example, 1080
     * px at density 2.75 gives 392.7, which truncates to 392 dp.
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
    var mAdView: com.google.android.gms.ads.AdView? = null
    /**
     * The global layout listener fires on every layout pass, so this flag makes sure the ad unit,
     * size and request are set up only on the first pass.
     */
    private var initialLayoutComplete = false
    var banner_container: LinearLayout? = null
    override fun onDestroy() {
        // Ad views exist only when ads were set up. The Audience Network view exists only after an
        // AdMob failure, hence the safe calls.
        if (!adsstatus) {
            adView?.destroy()
            mAdView?.destroy()
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.organization)
        window.navigationBarColor = resources.getColor(R.color.purple_200)
        val window = window
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // finally change the color
        window.statusBarColor = resources.getColor(R.color.purple_200)
        banner_container = findViewById(R.id.banner_container)
        adContainerView = findViewById(R.id.ad_view_container)
        SubscribePerf.init(this)
        // readbool returns a nullable value, so this throws if it returns null. A value of true
        // skips all ad setup below.
        adsstatus = SubscribePerf.readbool("status", false)!!
        if (!adsstatus) {
            MobileAds.initialize(
                this
            ) { }
            AudienceNetworkAds.initialize(this)
            mAdView = com.google.android.gms.ads.AdView(this)
            adContainerView!!.addView(mAdView)
            // Waiting for layout lets adSize read the container's real width instead of 0.
            adContainerView!!.viewTreeObserver.addOnGlobalLayoutListener {
                if (initialLayoutComplete) {
                    return@addOnGlobalLayoutListener
                }
                initialLayoutComplete = true
                mAdView!!.setAdUnitId(getString(R.string.banner))
                val adSize = adSize
                mAdView!!.adSize = adSize

                // Start loading the ad in the background.
                val adRequest = AdRequest.Builder().build()
                mAdView!!.loadAd(adRequest)
                mAdView!!.adListener = object : AdListener() {
                    // A loaded AdMob banner replaces the fallback container on screen.
                    override fun onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        banner_container!!.visibility = View.GONE
                        adContainerView!!.visibility = View.VISIBLE
                    }

                    override fun onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }

                    // On failure the two containers swap visibility, and a 50-dp-high Audience
                    // Network banner is created and loaded into banner_container.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Fall back to an Audience Network banner
                        banner_container!!.visibility = View.VISIBLE
                        adContainerView!!.visibility = View.GONE
                        adView = com.facebook.ads.AdView(
                            this@Organization,
                            getString(R.string.fbanner),
                            com.facebook.ads.AdSize.BANNER_HEIGHT_50
                        )
                        banner_container!!.addView(adView)
                        adView?.loadAd()
                    }

                    override fun onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                    }

                    override fun onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                    }
                }
            }
        }
        // Assigned after the ad setup and before the list is built.
        organization = this
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        nolayout = findViewById(R.id.nolayout)
        organizationlist = findViewById(R.id.organizationlist)
        organizationlist!!.setHasFixedSize(true)
        organizationlist!!.setLayoutManager(LinearLayoutManager(this))
        // Must be non-null before getOrganization runs, because that method starts by calling
        // clear on it.
        organizationArrayList = ArrayList()
        getOrganization()
        addorganization = findViewById(R.id.addorganization)
        addorganization!!.setOnClickListener {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialogorganization)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)
            dialog.findViewById<View>(R.id.back)
                .setOnClickListener { dialog.dismiss() }
            dialog.findViewById<View>(R.id.close)
                .setOnClickListener { dialog.dismiss() }
            val editUsername = dialog.findViewById<EditText>(R.id.edit_username)
            val add = dialog.findViewById<AppCompatButton>(R.id.add)
            // An empty name shows an error on the field and leaves the dialog open. Otherwise the
            // name is inserted, the list is reloaded from the database and the dialog is
            // dismissed.
            add.setOnClickListener {
                val org = editUsername!!.text.toString()
                if (TextUtils.isEmpty(org)) {
                    editUsername.error = "Enter Organization Name ..."
                } else {
                    databaseAccess = DatabaseAccess.getInstance(this@Organization)
                    databaseAccess!!.open()
                    databaseAccess!!.insertOrganization(org)
                    databaseAccess!!.close()
                    getOrganization()
                    dialog.dismiss()
                }
            }
            val cancel = dialog.findViewById<AppCompatButton>(R.id.cancel)
            cancel.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }

    /**
     * Replaces the list with a fresh query result and reverses it, so rows appear in the opposite
     * order to how the database returns them. Each call with rows builds and attaches a new
     * adapter. With zero rows, only the empty-state layout is made visible and no adapter is set.
     */
    fun getOrganization() {
        organizationArrayList!!.clear()
        databaseAccess = DatabaseAccess.getInstance(this)
        databaseAccess!!.open()
        organizationArrayList = databaseAccess!!.getOrganization()
        databaseAccess!!.close()
        Collections.reverse(organizationArrayList)
        // The empty-state layout is hidden only when at least one row exists.
        if (organizationArrayList!!.size > 0) {
            nolayout!!.visibility = View.GONE
            organizationAdapter = OrganizationAdapter(this, organizationArrayList!!)
            organizationlist!!.setAdapter(organizationAdapter)
        } else {
            nolayout!!.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // The default handling already finishes the activity; finish is called afterward as well.
        super.onBackPressed()
        finish()
    }

    /**
     * Writes into a Bio-Metric folder under the public Documents directory, creating the folder
     * when it is missing. The file name joins the organization name, one random integer from 0 to
     * 1000, and a fixed suffix. For example, "Team" with 42 gives "Team42bio-matric.pdf".
     */
    fun createPdf(name: String) {
        val path =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).path + "/Bio-Metric/"
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // shuffled().last() picks one of the 1001 values in the range at random.
        writePdf(path + name + (0..1000).shuffled().last() + "bio-matric.pdf", name)
    }

    /**
     * Produces a PDF with one header for the organization, then, for each member found by
     * getMember(name), a header paragraph followed by a one-column table. Finger images are
     * fetched per member with a separate open and close of the database. The Toast appears only
     * after the document is closed.
     */
    fun writePdf(path: String, name: String) {
        databaseAccess = DatabaseAccess.getInstance(this@Organization)
        databaseAccess!!.open()
        val member = databaseAccess!!.getMember(name)
        databaseAccess!!.close()
        val doc = Document()
        // The writer is attached before open, so everything added after open is written to the
        // file at path.
        PdfWriter.getInstance(doc, FileOutputStream(path))
        doc.open()
        val paragraph = Paragraph("Organization Bio-Metric Record\n")
        paragraph.add("Organization :" + name + "\n\n")
        doc.add(paragraph)
        for (i in member.indices) {
            val memberParagraph = Paragraph("Member Bio-Metric Record\n")
            memberParagraph.add("Member :" + member[i].filename + "\n\n")
            doc.add(memberParagraph)
            databaseAccess = DatabaseAccess.getInstance(this@Organization)
            databaseAccess!!.open()
            val fingers = databaseAccess!!.getFinger(member[i].filename)
            databaseAccess!!.close()
            // A table keeps its rows, so each member gets a table of its own.
            val table = PdfPTable(1)
            // The table spans the full text width of the page.
            table.widthPercentage = 100f
            val prints = Paragraph()
            // A single cell holds one paragraph with all of the member's prints, so the images
            // flow inline and wrap within the cell's width.
            val cell = PdfPCell()
            for (j in fingers.indices) {
                // The stored image bytes are decoded to a bitmap and re-encoded as JPEG at quality
                // 100 so that iText receives a format it can embed.
                val bitmap = BitmapFactory
                    .decodeByteArray(fingers[j].image_name, 0, fingers[j].image_name.size)
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                val instance = Image.getInstance(stream.toByteArray())
                // Each image is drawn at 30 percent of its natural size.
                instance.scalePercent(30f)
                // The true argument lets the line height grow to fit the image, so that rows of
                // prints do not overlap.
                prints.add(Chunk(instance, 0f, 0f, true))
            }
            cell.addElement(prints)
            table.addCell(cell)
            // A member with no fingers still gets a table containing one empty cell.
            doc.add(table)
        }
        doc.close()
        Toast.makeText(this@Organization, "Successfully Created Pdf", Toast.LENGTH_SHORT)
            .show()
    }
}
