package com.valterix.digitalpersonafingerprint

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.PopupMenu

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.valterix.digitalpersonafingerprint.db.DatabaseAccess
import com.valterix.digitalpersonafingerprint.peref.SubscribePerf
import com.valterix.digitalpersonafingerprint.ui.Main

import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPopupMenu

import java.time.Duration

/**
 * Runs the app's screens as the system would join them: a tap that starts an activity is followed
 * by launching it, the screen it leaves is paused and resumed again on the way back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun newApplication() {
        // The app keeps these in statics, which outlive one test's application.
        DatabaseAccess.instance = null
        SubscribePerf::class.java.getDeclaredField("PAYEDPAEREF").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    fun <T : Activity> launch(screen: Class<T>, intent: Intent = Intent(app, screen)): ActivityController<T> =
        Robolectric.buildActivity(screen, intent).setup()

    /** Launches the activity that [intent] names. */
    fun launch(intent: Intent): ActivityController<Activity> {
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Opens the screen behind one of Main's entries. */
    fun fromMain(entry: Int): ActivityController<Activity> {
        val main = launch(Main::class.java)
        tap(main.get(), entry)
        return next(main)
    }

    /** The intent of the activity started last, or null. */
    fun started(): Intent? {
        idle()
        return shadowOf(app).nextStartedActivity
    }

    /** Leaves [from] for the activity that it started. */
    fun next(from: ActivityController<*>): ActivityController<Activity> {
        val intent = started() ?: throw AssertionError("no activity started")
        from.pause()
        return launch(intent)
    }

    /** The intent that the share chooser started last hands on. */
    fun sharing(): Intent = started()!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!

    /** The stream that the share chooser started last hands on. */
    fun shared(): Uri = sharing().getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!

    /** The view of a laid-out list row. */
    fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    /** The text of the view [name] in each row. */
    fun RecyclerView.names(name: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(name).text.toString() }

    fun tap(activity: Activity, id: Int) = tap(activity.findViewById(id))

    fun tap(view: View) {
        assertTrue(view.performClick())
        idle()
    }

    /** Chooses an item of the popup menu shown last. */
    fun choose(item: Int) {
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        idle()
    }

    /** Runs the main looper's work, the next frame's layout included. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Runs the main looper until [done], for work that other threads hand back to it. */
    fun waitFor(what: String, done: () -> Boolean) {
        repeat(400) {
            idle()
            if (done()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }
}
