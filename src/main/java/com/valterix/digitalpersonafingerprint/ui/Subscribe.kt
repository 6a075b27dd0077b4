/*
 * Sells three subscriptions (bio1, bio2 and bio3) through Play Billing. It shows their prices on
 * three tappable rows and acknowledges the purchases that complete. onCreate builds the billing
 * client and connects. On a successful setup, showProducts fetches SKU details and wires each row
 * to launchPurchaseFlow. Completed purchases arrive in the client's listener, or are found again
 * in onResume. Both routes go through verifySubPurchase, which sets the "status" flag through
 * SubscribePerf only after Play confirms the acknowledgement. Other buttons close the screen, open
 * the Contact screen, or open the Play Store subscriptions page.
 */
package com.valterix.digitalpersonafingerprint.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.peref.SubscribePerf

class Subscribe : AppCompatActivity() {

    var close: ImageView? = null
    private var billingClient: BillingClient? = null
    /**
     * Rows and price labels are paired by number: package1 and amount1 belong to bio1, 2 to bio2
     * and 3 to bio3.
     */
    var package1: RelativeLayout? = null
    var package2: RelativeLayout? = null
    var package3: RelativeLayout? = null
    var amount1: TextView? = null
    var amount2: TextView? = null
    var amount3: TextView? = null
    var cancel: AppCompatButton? = null
    var contact: AppCompatButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscribe)

        val window = this@Subscribe.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.purple_200)
        window.navigationBarColor = resources.getColor(R.color.purple_200)

        contact=findViewById(R.id.contact)
        contact!!.setOnClickListener {
            startActivity(Intent(this,Contact::class.java))
        }

        SubscribePerf.init(this)
        SubscribePerf.init(this)
        initViews()
        close = findViewById(R.id.close)
        close!!.setOnClickListener { finish() }

        // Receives the result of every purchase flow launched from this screen. Only PURCHASED
        // entries are acknowledged here, so pending ones wait for onResume.
        billingClient = BillingClient.newBuilder(this)
            .setListener { billingResult, list ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                    for (purchase in list) {
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            verifySubPurchase(purchase)
                        }
                    }
                }
            }
            .enablePendingPurchases()
            .build()
        // Connecting leads to showProducts. Until that finishes, the rows have no click listeners
        // and tapping them does nothing.
        establishConnection()

        cancel = findViewById(R.id.cancel)
        // Subscriptions are not cancelled inside the app. The button opens the Play Store
        // subscriptions page in whatever app handles the link.
        cancel!!.setOnClickListener {
            val i = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions")
            )
            startActivity(i)
        }
    }

    //Initialize all views
    fun initViews() {
        // Must run before showProducts, which writes to these views without null checks.
        package1 = findViewById(R.id.package1)
        amount1 = findViewById(R.id.amount1)
        amount2 = findViewById(R.id.amount2)
        amount3 = findViewById(R.id.amount3)
        package2 = findViewById(R.id.package2)
        package3 = findViewById(R.id.package3)
    }

    //Establish a connection to Google Play
    //If Billing is successfully setup then show available products to User
    fun establishConnection() {
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    showProducts()
                }
            }

            // A lost connection starts a new connection at once. Each successful setup runs
            // showProducts again and replaces the row listeners.
            override fun onBillingServiceDisconnected() {
                establishConnection()
            }
        })
    }

    //Get a list of products (SKUs) which we need to sell
    //get all active products from google play by matching product ids from google play account
    fun showProducts() {
        // These ids must match the SKUs that Splash treats as active subscriptions.
        val skuList: MutableList<String> = ArrayList()
        skuList.add("bio1")
        skuList.add("bio2")
        skuList.add("bio3")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient!!.querySkuDetailsAsync(
            params.build()
        ) { billingResult, skuDetailsList ->
            Log.e("SkuList", skuDetailsList.toString() + "")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // A failed query, or a null or empty list, leaves every label unchanged and every
                // row without a listener.
                if (skuDetailsList != null && skuDetailsList.size > 0) {
                    for (skuDetails in skuDetailsList) {
                        if (skuDetails.sku == "bio1") {
                            Log.e("amount 1", "" + skuDetails.price)
                            // Text and listeners are set inside runOnUiThread, so views change on
                            // the main thread whichever thread delivers this callback.
                            runOnUiThread {
                                amount1!!.text = "Cost : " + skuDetails.price + " for 1 Month"
                                package1!!.setOnClickListener {
                                    // Checked at tap time because the connection can drop after
                                    // the prices were shown. The user gets "Try Again" instead of
                                    // a flow.
                                    if (billingClient!!.isReady) {
                                        launchPurchaseFlow(skuDetails)
                                    } else {
                                        Toast.makeText(this@Subscribe, "Try Again", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }else if (skuDetails.sku == "bio2") {
                            Log.e("amount 2", "" + skuDetails.price)
                            runOnUiThread {
                                amount2!!.text = "Cost : " + skuDetails.price + " for 3 Months"
                                package2!!.setOnClickListener {
                                    if (billingClient!!.isReady) {
                                        launchPurchaseFlow(skuDetails)
                                    } else {
                                        Toast.makeText(this@Subscribe, "Try Again", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }else if (skuDetails.sku == "bio3") {
                            Log.e("amount 3", "" + skuDetails.price)
                            runOnUiThread {
                                amount3!!.text = "Cost : " + skuDetails.price + " for 6 Months"
                                package3!!.setOnClickListener {
                                    if (billingClient!!.isReady) {
                                        launchPurchaseFlow(skuDetails)
                                    } else {
                                        Toast.makeText(this@Subscribe, "Try Again", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //call launchBillingFlow() method to display the Google Play billing view
    //which prompt user to pay for an item
    fun launchPurchaseFlow(skuDetails: SkuDetails?) {
        // A non-null SkuDetails is required. A null one fails at the !! before Play is called.
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails!!)
            .build()
        billingClient!!.launchBillingFlow(this, billingFlowParams)
    }

    /**
     * Called when google Play Successfully returns with results
     * Verify the Subscription Purchase and allow that user to use the app
     */
    fun verifySubPurchase(purchases: Purchase) {
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchases.purchaseToken).build()
        // The "status" flag becomes true only when the acknowledgement returns OK. A failed
        // acknowledgement leaves it unchanged, and onResume will try again.
        billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            val responseCode = billingResult.responseCode
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                //user prefs to set premium user
                Toast.makeText(this, "You are a premium user now", Toast.LENGTH_SHORT).show()
                SubscribePerf.writebool("status", true)
            }
        }
        Log.d("TAG", "Purchase Time: " + purchases.purchaseTime)
        Log.d("TAG", "Purchase OrderID: " + purchases.orderId)
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen resumes. It acknowledges purchases that are PURCHASED but not
        // yet acknowledged, such as ones that were pending when the flow returned. Purchases that
        // are already acknowledged are skipped, so they are not processed twice.
        billingClient!!.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, list ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in list) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged) {
                            verifySubPurchase(purchase)
                        }
                    }
                }
            }
        }
    }
}
