/*
 * Shows a splash screen for four seconds, checks media or storage read permission, and then opens
 * Main or leaves a button for the user to request the permission. In parallel, checkSubscription
 * connects to Play Billing, scans the user's existing subscriptions and records a "status" flag
 * through SubscribePerf. The delayed thread and onRequestPermissionsResult are the two paths that
 * can start Main. Both check isFinishing or finish the activity, so Main is opened once. The
 * permission set changes at API 33, and the request, check and result methods must all use the
 * same split.
 */
package com.valterix.digitalpersonafingerprint.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.peref.SubscribePerf

class Splash : AppCompatActivity() {

    /**
     * Hidden at start when permissions are already granted. It is shown again if the four-second
     * wait ends without them.
     */
    var permission: AppCompatButton? = null
    /**
     * Request codes that tell the two permission requests apart when their results come back in
     * onRequestPermissionsResult.
     */
    private val MEDIA_IMAGES_REQUEST = 200
    private val STORAGE_REQUEST = 300
    var billingClient: BillingClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)

        //Status and navigation bar colours
        val window = this@Splash.window
        window.navigationBarColor = resources.getColor(R.color.purple_200)
        // Drawing the system bar backgrounds and clearing the translucent status flag are needed
        // for the colour set on statusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.purple_200)

        // Must run before checkSubscription, because the billing callback writes the "status" flag
        // through SubscribePerf.
        SubscribePerf.init(this)
        checkSubscription()

        permission = findViewById(R.id.permission)

        // This only hides the button early. The decision to open Main is made again after the
        // wait, because permissions may change meanwhile.
        if (CheckingPermissionIsEnabledOrNot()) permission!!.visibility = View.GONE

        // Background thread that holds the splash for 4000 ms (four seconds) and then decides
        // where to go.
        val thread: Thread = object : Thread() {
            override fun run() {
                try {
                    sleep(4000)
                } catch (e: InterruptedException) {
                    // An interruption only cuts the wait short
                } finally {

                    // Skipped once the splash is finishing: a granted request already started
                    // Main, or the user left with back.
                    if (!isFinishing && CheckingPermissionIsEnabledOrNot()) {
                        val intent = Intent(this@Splash, Main::class.java)
                        startActivity(intent)
                        finish()
                    } else permission!!.visibility = View.VISIBLE

                }
            }
        }
        // A tap only asks for the permissions. Moving on to Main happens in
        // onRequestPermissionsResult once the answer arrives.
        permission!!.setOnClickListener {
            RequestMultiplePermission()
        }
        thread.start()
    }

    /**
     * On API 33 and above, only READ_MEDIA_IMAGES is requested, with code 200. Below that, write
     * and read external storage are requested together with code 300, in that order, which
     * onRequestPermissionsResult relies on.
     */
    private fun RequestMultiplePermission() {
        // Creating String Array with Permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf<String>(Manifest.permission.READ_MEDIA_IMAGES),
                MEDIA_IMAGES_REQUEST
            )
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf<String>(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                STORAGE_REQUEST
            )
        }
    }

    private fun checkSubscription() {
        // The purchase-update listener is empty, because this client only reads purchases that
        // already exist and never starts a purchase.
        billingClient = BillingClient.newBuilder(this).setListener { billingResult, list -> }
            .enablePendingPurchases()
            .build()
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The subscription query is made only after setup reports OK. A failed setup
                    // or a disconnect leaves "status" as it was stored before.
                    billingClient!!.queryPurchasesAsync(
                        BillingClient.SkuType.SUBS
                    ) { p0, list ->
                        if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                            if (list != null) {
                                // The first PURCHASED purchase of bio1, bio2 or bio3 sets "status"
                                // to true and ends the scan. Any other purchase writes false and
                                // the loop goes on. For example, [bio2 pending, bio1 purchased]
                                // writes false, then true. An empty list writes nothing.
                                for (purchases in list) {
                                    val purchased =
                                        purchases.purchaseState == Purchase.PurchaseState.PURCHASED
                                    // Only the first SKU of each purchase is compared.
                                    if (purchased && purchases.skus[0] == "bio1") {
                                        Log.e("bio1", "" + purchases.orderId)
                                        SubscribePerf.writebool("status", true)
                                        return@queryPurchasesAsync
                                    } else if (purchased && purchases.skus[0] == "bio2") {
                                        Log.e("bio2", "" + purchases.orderId)
                                        SubscribePerf.writebool("status", true)
                                        return@queryPurchasesAsync
                                    } else if (purchased && purchases.skus[0] == "bio3") {
                                        Log.e("bio3", "" + purchases.orderId)
                                        SubscribePerf.writebool("status", true)
                                        return@queryPurchasesAsync
                                    } else {
                                        Log.e("bio4", "no subscribe")
                                        SubscribePerf.writebool("status", false)
                                    }

                                }
                            }
                        }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.e("SubTest", "Disconnect")
            }
        })
    }

    /**
     * Mirrors the split in RequestMultiplePermission. Below API 33, both storage permissions must
     * be granted for this to return true.
     */
    fun CheckingPermissionIsEnabledOrNot(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val ImagesPermissionResult: Int =
                ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_MEDIA_IMAGES)
            ImagesPermissionResult == PackageManager.PERMISSION_GRANTED
        } else {
            val FirstPermissionResult: Int = ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val SecondPermissionResult: Int = ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )

            FirstPermissionResult == PackageManager.PERMISSION_GRANTED && SecondPermissionResult == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults follows the order of the requested array, so index 0 is
        // WRITE_EXTERNAL_STORAGE and index 1 is READ_EXTERNAL_STORAGE. An empty array, which is
        // given when the request is cancelled, is ignored.
        if (requestCode == STORAGE_REQUEST) {
            if (grantResults.size > 0) {
                val StoragePermission: Boolean = grantResults[0] == PackageManager.PERMISSION_GRANTED
                val ReadPermission: Boolean = grantResults[1] == PackageManager.PERMISSION_GRANTED
                if (StoragePermission && ReadPermission) {
                    Toast.makeText(
                        this,
                        "All Permissions Granted Successfully",
                        Toast.LENGTH_LONG
                    ).show()
                    // Finishing here makes the delayed thread skip its own start of Main through
                    // its isFinishing check.
                    startActivity(Intent(this, Main::class.java))
                    finish()
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show()
                }
            }
        } else if (requestCode == MEDIA_IMAGES_REQUEST) {
            if (grantResults.size > 0) {
                val ImagesPermission: Boolean = grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (ImagesPermission) {
                    Toast.makeText(
                        this,
                        "All Permissions Granted Successfully",
                        Toast.LENGTH_LONG
                    ).show()
                    startActivity(Intent(this, Main::class.java))
                    finish()
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
