/*
 * Sets up the home screen: it paints the status and navigation bars in one colour, then makes each
 * of five entry views start its own screen when tapped.
 */
package com.valterix.digitalpersonafingerprint.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.valterix.digitalpersonafingerprint.R

/**
 * Home screen, opened by Splash: one entry for each of the app's screens.
 */
class Main : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main)
        window.navigationBarColor = resources.getColor(R.color.purple_200)
        // The window must draw the system bar backgrounds, and the status bar must not be
        // translucent, for the status bar colour set below to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.purple_200)

        val screens = mapOf(
            R.id.app1 to Organization::class.java,
            R.id.app2 to SingleViewer::class.java,
            R.id.app3 to Pdf::class.java,
            R.id.app4 to How::class.java,
            R.id.app5 to Subscribe::class.java
        )
        for ((id, screen) in screens) {
            findViewById<View>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }
    }
}
