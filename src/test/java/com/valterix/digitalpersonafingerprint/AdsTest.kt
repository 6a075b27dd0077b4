/*
 * Opens each ad-bearing screen twice, first with the subscription flag unset and then with it set.
 * It checks whether a banner is attached, whether the first container gives way to a second banner
 * when loading fails, and whether an interstitial is prepared. screens() lists the intents with
 * the extras each screen reads, and open() launches one and runs the main looper so that queued ad
 * callbacks land before any checks.
 */
package com.valterix.digitalpersonafingerprint

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import com.valterix.digitalpersonafingerprint.peref.SubscribePerf
import com.valterix.digitalpersonafingerprint.ui.Fingerprint
import com.valterix.digitalpersonafingerprint.ui.Fingers
import com.valterix.digitalpersonafingerprint.ui.How
import com.valterix.digitalpersonafingerprint.ui.Member
import com.valterix.digitalpersonafingerprint.ui.Organization
import com.valterix.digitalpersonafingerprint.ui.Pdf
import com.valterix.digitalpersonafingerprint.ui.PdfViewer
import com.valterix.digitalpersonafingerprint.ui.Signles
import com.valterix.digitalpersonafingerprint.ui.SingleViewer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Ads are set up unless the "status" preference, set by a bought subscription, is true. */
class AdsTest : AppTest() {
    /**
     * Each intent carries the extras its screen reads, such as the member and organization names
     * or a PDF path.
     */
    private fun screens(): List<Intent> = listOf(
        Intent(app, How::class.java),
        Intent(app, Organization::class.java),
        Intent(app, Member::class.java).putExtra("orgname", "Acme"),
        Intent(app, Fingerprint::class.java).putExtra("empname", "Ann").putExtra("orgname", "Acme"),
        Intent(app, Fingers::class.java).putExtra("filename", "Ann"),
        Intent(app, SingleViewer::class.java),
        Intent(app, Pdf::class.java),
        Intent(app, PdfViewer::class.java).putExtra("path", "/none.pdf")
    )

    private fun open(intent: Intent): Activity {
        val screen = launch(intent).get()
        idle()
        return screen
    }

    /**
     * Looks up a container view by id on any activity, so the checks below read the same way on
     * every screen.
     */
    private fun Activity.container(id: Int) = findViewById<ViewGroup>(id)

    @Test
    fun withStatusUnsetEveryScreenSetsUpTheAdsAndFallsBackWhenTheyFail() {
        for (intent in screens()) {
            val screen = open(intent)
            val name = screen.javaClass.simpleName
            // The first child of the first container must be the AdView that the screen builds
            // itself.
            assertTrue(name, screen.container(R.id.ad_view_container).getChildAt(0) is com.google.android.gms.ads.AdView)
            if (screen is Fingerprint) continue // its listener does not fall back
            // No ad loads here, so each screen must hide its first container and show the second
            // banner container in its place.
            assertEquals(name, View.GONE, screen.container(R.id.ad_view_container).visibility)
            assertEquals(name, View.VISIBLE, screen.container(R.id.banner_container).visibility)
            assertTrue(name, screen.container(R.id.banner_container).getChildAt(0) is com.facebook.ads.AdView)
        }
        // Signles holds an interstitial object, but none has loaded, so mInterstitialAd stays
        // null.
        val singles = open(Intent(app, Signles::class.java)) as Signles
        assertNotNull(singles.interstitialAd)
        assertNull(singles.mInterstitialAd)

        val viewer = open(Intent(app, SingleViewer::class.java))
        tap(viewer, R.id.img_back)
        // With no interstitial loaded, tapping back must close the screen directly.
        assertTrue("no interstitial ready: back closes the screen", viewer.isFinishing)
    }

    @Test
    fun withStatusTrueNoScreenSetsUpAnAd() {
        // SubscribePerf is initialised with this test's application before writebool stores the
        // flag that the screens read.
        SubscribePerf.init(app)
        SubscribePerf.writebool("status", true)
        for (intent in screens()) {
            val screen = open(intent)
            val name = screen.javaClass.simpleName
            // Both containers stay empty, so no ad view is added at all.
            assertEquals(name, 0, screen.container(R.id.ad_view_container).childCount)
            assertEquals(name, 0, screen.container(R.id.banner_container).childCount)
        }
        assertNull((open(Intent(app, Signles::class.java)) as Signles).interstitialAd)

        val viewer = open(Intent(app, SingleViewer::class.java))
        // Back still finishes SingleViewer when ads are off.
        viewer.onBackPressed()
        assertTrue(viewer.isFinishing)
    }
}
