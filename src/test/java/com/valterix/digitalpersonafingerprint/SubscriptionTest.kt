/*
 * With billing unavailable, checks that the splash's subscription check leaves the stored "status"
 * flag untouched, whether it is missing or set. Also checks that the subscribe screen offers no
 * priced package, and that its buttons open Contact or the store's subscriptions page, or close
 * the screen.
 */
package com.valterix.digitalpersonafingerprint

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.valterix.digitalpersonafingerprint.peref.SubscribePerf
import com.valterix.digitalpersonafingerprint.ui.Contact
import com.valterix.digitalpersonafingerprint.ui.Splash

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Google Play is not on this machine: billing answers that it is unavailable. */
class SubscriptionTest : AppTest() {
    /**
     * Mode 0 is private mode. The file is named by SubscribePerf.PAYED, and
     * SubscribePerf.writebool is expected to write to the same file.
     */
    private val preferences get() = app.getSharedPreferences(SubscribePerf.PAYED, 0)

    @Test
    fun splashCheckLeavesStatusAsItWas() {
        launch(Splash::class.java)
        idle() // billing answers
        assertFalse(preferences.contains("status"))

        // A stored true must survive a check that finds billing unavailable.
        SubscribePerf.writebool("status", true)
        launch(Splash::class.java)
        idle()
        assertTrue(preferences.getBoolean("status", false))
    }

    @Test
    fun subscribeOffersNothingToBuyAndLeadsToContactAndTheStore() {
        val subscribe = fromMain(R.id.app5).get()
        idle()
        for ((pack, amount) in listOf(R.id.package1 to R.id.amount1, R.id.package2 to R.id.amount2, R.id.package3 to R.id.amount3)) {
            // No package can be tapped and no amount shows a price, since nothing is on offer.
            assertFalse(subscribe.findViewById<View>(pack).hasOnClickListeners())
            assertFalse(subscribe.findViewById<TextView>(amount).text.startsWith("Cost"))
        }
        assertFalse(preferences.contains("status"))

        tap(subscribe, R.id.contact)
        assertEquals(Contact::class.java.name, started()!!.component!!.className)
        tap(subscribe, R.id.cancel)
        // The store intent must be a plain view of the subscriptions page.
        val store = started()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("https://play.google.com/store/account/subscriptions"), store.data)
        tap(subscribe, R.id.close)
        assertTrue(subscribe.isFinishing)
    }
}
