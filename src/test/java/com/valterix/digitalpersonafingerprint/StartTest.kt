/*
 * Checks start-up. Splash goes on to Main by itself once READ_MEDIA_IMAGES is granted. Without it,
 * Splash shows a button that asks for the permission and goes on only when the result is a grant.
 * Main's five entries each start their own screen.
 */
package com.valterix.digitalpersonafingerprint

import android.Manifest
import android.content.pm.PackageManager
import android.view.View

import com.valterix.digitalpersonafingerprint.ui.How
import com.valterix.digitalpersonafingerprint.ui.Main
import com.valterix.digitalpersonafingerprint.ui.Organization
import com.valterix.digitalpersonafingerprint.ui.Pdf
import com.valterix.digitalpersonafingerprint.ui.SingleViewer
import com.valterix.digitalpersonafingerprint.ui.Splash
import com.valterix.digitalpersonafingerprint.ui.Subscribe

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class StartTest : AppTest() {
    @Test
    fun splashLandsOnMainWhoseEntriesOpenTheirScreens() {
        // Granting first means Splash shows no permission button and leaves after its pause.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val splash = launch(Splash::class.java)
        assertEquals(View.GONE, splash.get().findViewById<View>(R.id.permission).visibility)
        waitFor("the splash's pause") { splash.get().isFinishing }
        val main = next(splash)
        assertTrue(main.get() is Main)

        val screens = listOf(
            R.id.app1 to Organization::class.java, R.id.app2 to SingleViewer::class.java, R.id.app3 to Pdf::class.java,
            R.id.app4 to How::class.java, R.id.app5 to Subscribe::class.java
        )
        // Each tap is followed by a check of the component of the activity just started.
        for ((entry, screen) in screens) {
            tap(main.get(), entry)
            assertEquals(screen.name, started()!!.component!!.className)
        }
        // How is opened again and actually launched here, so its back image can be checked to
        // finish it.
        tap(main.get(), R.id.app4)
        val how = next(main).get()
        tap(how, R.id.img_back)
        assertTrue(how.isFinishing)
    }

    @Test
    fun splashAsksForThePermissionAndGoesOnOnlyWhenGranted() {
        val splash = launch(Splash::class.java).get()
        val button = splash.findViewById<View>(R.id.permission)
        assertEquals(View.VISIBLE, button.visibility)
        tap(button)
        val request = shadowOf(splash).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions)
        val permissions = arrayOf<String?>(Manifest.permission.READ_MEDIA_IMAGES)
        started() // the system's permission dialog

        // A denial shows a toast and starts nothing.
        splash.onRequestPermissionsResult(request.requestCode, permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast())
        assertNull(started())

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The grant is recorded before the result is delivered. Splash then starts Main and
        // finishes.
        splash.onRequestPermissionsResult(request.requestCode, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(Main::class.java.name, started()!!.component!!.className)
        assertTrue(splash.isFinishing)
        Thread.sleep(4500) // the splash's pause ends, and Main is not started again
        assertNull(started())
    }
}
