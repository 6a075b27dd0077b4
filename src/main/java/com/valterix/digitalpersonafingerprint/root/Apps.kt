/*
 * Opens the preference store when the process starts, and starts the Mobile Ads SDK only when the
 * stored "status" flag is false or absent.
 */
package com.valterix.digitalpersonafingerprint.root

import android.app.Application
import com.valterix.digitalpersonafingerprint.peref.SubscribePerf
import com.google.android.gms.ads.MobileAds

class Apps : Application() {
    override fun onCreate() {
        super.onCreate()
        // init must come before readbool, or readbool's !! would throw.
        SubscribePerf.init(this)
        var status=SubscribePerf.readbool("status",false)
        if (!status!!){
            MobileAds.initialize( /*context=*/this
            ) { }
        }
    }
}
