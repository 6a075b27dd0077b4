/*
 * Drives the fingerprint reader through frame files. Each test points FingerReader.FRAMES at a
 * fresh temporary folder and writes binary PGM images there, which the reader hands to the capture
 * screens as prints. One test adds an organization and a member, stops and restarts the capture
 * screen to see the reader turned off and on, then scans ten fingers and checks that they are
 * saved and listed in order. Another saves, shares and deletes single prints. The last runs with
 * no folder set and expects an error and an empty table.
 */
package com.valterix.digitalpersonafingerprint

import android.app.Dialog
import android.graphics.BitmapFactory
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valterix.digitalpersonafingerprint.db.DatabaseAccess
import com.valterix.digitalpersonafingerprint.ui.Fingerprint
import com.valterix.digitalpersonafingerprint.ui.Fingers
import com.valterix.digitalpersonafingerprint.ui.Signles
import com.valterix.digitalpersonafingerprint.ui.SingleViewer

import fingerreader.FingerReader

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.nio.file.Files

/** Prints taken through the reader's stand-in, whose frames are PGM files in a folder. */
class CaptureTest : AppTest() {
    /**
     * A new folder for each test, so frames written in one test never reach another.
     */
    private lateinit var frames: File

    @Before
    fun attachReader() {
        frames = Files.createTempDirectory("frames").toFile()
        // The reader reads its frames from this folder; with the property cleared, no reader
        // counts as attached, as the last test shows.
        System.setProperty(FingerReader.FRAMES, frames.path)
    }

    @After
    fun detachReader() {
        // Cleared after each test so that the next test starts with no folder set.
        System.clearProperty(FingerReader.FRAMES)
    }

    /** A frame of its own size whose grey pixels run from [shade]. */
    private fun frame(name: String, width: Int, height: Int, shade: Int) {
        // Pixels are stored row by row, and each row climbs from shade by column: shade 10 with
        // width 11 gives 10, 11 … 20 in every row.
        val pixels = ByteArray(width * height) { (shade + it % width).toByte() }
        // Written beside the folder and then renamed into it, so the reader never picks up a
        // half-written frame.
        val file = File(frames.parentFile, "$name.part")
        // The binary PGM header holds the P5 magic, a comment line, the width and height, and the
        // maximum grey value 255, followed by the raw pixel bytes.
        file.writeBytes("P5\n# frame $name\n$width $height\n255\n".toByteArray() + pixels)
        assertTrue(file.renameTo(File(frames, "$name.pgm")))
    }

    private fun assertFrame(png: ByteArray, width: Int, height: Int, shade: Int) {
        val print = BitmapFactory.decodeByteArray(png, 0, png.size)
        assertEquals(width, print.width)
        assertEquals(height, print.height)
        // Column 3 of any row has grey shade + 3, because each row starts at shade. The low byte
        // is the blue channel, which equals the grey.
        assertEquals(shade + 3, print.getPixel(3, height - 1) and 0xff)
    }

    @Test
    fun tenFingersOfAMemberAreScannedSavedAndListed() {
        val organizations = fromMain(R.id.app1)
        tap(organizations.get(), R.id.addorganization)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit_username).setText("Acme")
        tap(dialog.findViewById(R.id.add))
        val list = organizations.get().findViewById<RecyclerView>(R.id.organizationlist)
        tap(list.row(0))
        val members = next(organizations)
        tap(members.get(), R.id.addmember)
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.edit_username).setText("Ann")
            tap(findViewById(R.id.add))
        }
        val capture = next(members)
        val fingerprint = capture.get() as Fingerprint
        val hand = fingerprint.findViewById<View>(R.id.changeimage)
        val status = fingerprint.findViewById<TextView>(R.id.tvStatus)

        // The reader starts on its own thread, and the status text changes only once the looper
        // delivers its handler messages.
        waitFor("the reader") { status.text == "Ready to scan finger" }
        // Stopping the screen must power the reader off, and restarting it must power it on again.
        capture.pause().stop()
        idle()
        assertEquals("Reader is off", status.text)
        capture.restart().resume()
        waitFor("the reader again") { status.text == "Ready to scan finger" }
        // The first tap only shows the instruction toast; the frames are written after it.
        tap(hand)
        assertEquals("Scan Finger and Move to Next", ShadowToast.getTextOfLatestToast())
        // Finger n gets a frame of (10 + n) by (20 + n) pixels with shade 10n, so each saved print
        // can be told apart by its size.
        for (finger in 1..10) frame("%02d".format(finger), 10 + finger, 20 + finger, 10 * finger)
        File(frames, "01b.pgm").writeText("P5\n12 22\n255\n") // cut short: finger 2 fails once
        for (finger in 1..10) {
            // Each capture adds one image. Tapping the hand moves key on to the next finger, and
            // after the tenth finger there is none left to move to.
            waitFor("finger $finger") { fingerprint.image_list.size == finger }
            assertEquals("Fprint successfully captured", status.text)
            tap(hand)
            waitFor("the next finger") { fingerprint.key == finger + 1 || finger == 10 }
        }
        waitFor("Save") { fingerprint.findViewById<View>(R.id.saved).visibility == View.VISIBLE }
        tap(fingerprint, R.id.saved)
        assertTrue(fingerprint.isFinishing)

        members.resume()
        val memberList = members.get().findViewById<RecyclerView>(R.id.memberlist)
        idle()
        tap(memberList.row(0))
        val fingers = next(members).get() as Fingers
        assertEquals("Ann", fingers.findViewById<TextView>(R.id.person_name).text)
        val prints = fingers.fingerlist!!
        assertEquals((1..10).toList(), prints.map { it.finger_number })
        // Print i, counted from 0, must be the frame of finger i + 1: for i = 0 that is 11 by 21
        // pixels with shade 10.
        for ((i, print) in prints.withIndex()) assertFrame(print.image_name, 11 + i, 21 + i, 10 * (i + 1))
        val grid = fingers.findViewById<RecyclerView>(R.id.RV_id)
        assertEquals("1", grid.row(0).findViewById<TextView>(R.id.numberof_image).text)
    }

    @Test
    fun singleFingersAreScannedSavedSharedAndDeleted() {
        val viewer = fromMain(R.id.app2)
        // Two rounds, each opening Signles from the viewer and putting it through a pause, stop
        // and restart before the frame appears.
        for (shade in listOf(40, 90)) {
            tap(viewer.get(), R.id.addfinger)
            val screen = next(viewer)
            val singles = screen.get() as Signles
            screen.pause().stop().restart().resume()
            // The width equals the shade, so the first print is 40 pixels wide and the second is
            // 90.
            frame("single$shade", shade, 40, shade)
            waitFor("the scan") { singles.findViewById<View>(R.id.saved).visibility == View.VISIBLE }
            tap(singles, R.id.saved)
            assertTrue(singles.isFinishing)
            assertEquals("Finger Saved Successfully", ShadowToast.getTextOfLatestToast())
            viewer.resume()
        }
        val shown = (viewer.get() as SingleViewer).fingerlist!!
        assertEquals(2, shown.size)
        assertFrame(shown[0].image_name, 40, 40, 40)
        assertFrame(shown[1].image_name, 90, 40, 90)

        idle()
        val grid = viewer.get().findViewById<RecyclerView>(R.id.RV_id)
        // Sharing row 1, the 90-wide print, must hand the chooser a content URI whose bytes decode
        // to that same frame.
        tap(grid.row(1).findViewById(R.id.share))
        assertFrame(app.contentResolver.openInputStream(shared())!!.use { it.readBytes() }, 90, 40, 90)
        // Deleting row 0 leaves one row on screen and only the 90-wide print in the table.
        tap(grid.row(0).findViewById(R.id.delete))
        assertEquals(1, viewer.get().findViewById<RecyclerView>(R.id.RV_id).adapter!!.itemCount)
        DatabaseAccess.getInstance(app)!!.open()
        assertEquals(listOf(90), DatabaseAccess.getInstance(app)!!.singleFinger.map {
            BitmapFactory.decodeByteArray(it.image_name, 0, it.image_name.size).width
        })
    }

    @Test
    fun withNoReaderAttachedTheStatusReadsErrorAndNothingIsStored() {
        // With the frames property removed, the screen finds no reader attached.
        System.clearProperty(FingerReader.FRAMES)
        val singles = launch(Signles::class.java).get()
        idle()
        assertEquals("Error", singles.findViewById<TextView>(R.id.tvStatus).text)
        assertEquals("No fingerprint reader attached", singles.findViewById<TextView>(R.id.tvError).text.toString())
        // No capture means the save button never appears and the table stays empty.
        assertFalse(singles.findViewById<View>(R.id.saved).visibility == View.VISIBLE)
        DatabaseAccess.getInstance(app)!!.open()
        assertEquals(0, DatabaseAccess.getInstance(app)!!.singleFinger.size)
    }
}
