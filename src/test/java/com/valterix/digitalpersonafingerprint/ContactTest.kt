/*
 * Posts the contact form over HTTP to a ContactServer started on a free local port, which appends
 * each accepted submission to a temporary file. Api.contact is pointed at that server before each
 * test. The tests check that two forms reach the file with their fields in order, that a wrong
 * path or a closed port ends the wait with a retry toast, and that any empty field is refused
 * before anything is sent.
 */
package com.valterix.digitalpersonafingerprint

import android.app.Activity
import android.view.View
import android.widget.EditText

import com.sun.net.httpserver.HttpServer
import com.valterix.digitalpersonafingerprint.contact.Api
import com.valterix.digitalpersonafingerprint.ui.Contact

import contactserver.ContactServer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.net.ServerSocket

/** The contact form, posted to the contact server's stand-in on this machine. */
class ContactTest : AppTest() {
    private lateinit var server: HttpServer
    /**
     * The file is deleted right away, so it exists only once the server keeps a submission. The
     * tests use its absence to show that nothing was stored.
     */
    private val kept = File.createTempFile("submissions", ".txt").apply { delete() }

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, which is then read back from server.address.
        server = ContactServer.start(0, kept.toPath())
        Api.contact = "http://127.0.0.1:${server.address.port}/submit.php"
    }

    @After
    fun stopServer() = server.stop(0)

    private fun fill(form: Activity, email: String, number: String, details: String) {
        form.findViewById<EditText>(R.id.email).setText(email)
        form.findViewById<EditText>(R.id.numbers).setText(number)
        form.findViewById<EditText>(R.id.details).setText(details)
    }

    @Test
    fun submittedFormsAreKeptByTheServer() {
        val subscribe = fromMain(R.id.app5)
        tap(subscribe.get(), R.id.contact)
        val form = next(subscribe).get()
        fill(form, "ann@example.org", "+44 7700 900123", "Ten prints a member")
        tap(form, R.id.submit)
        waitFor("the answer") { ShadowToast.getTextOfLatestToast() == "Form Submitted Successfully" }
        waitFor("the screen to close") { form.isFinishing }

        val again = launch(Contact::class.java).get()
        // The characters &, = and a space test the URL encoding of the body. The server stores
        // them as typed, with the newline written as a backslash and n.
        fill(again, "bob@example.org", "555", "a&b=c d\nnext line")
        tap(again, R.id.submit)
        waitFor("the second answer") { again.isFinishing }
        // Each line holds one submission: its three fields, tab-separated, in the order they were
        // sent.
        assertEquals(
            listOf(
                "email=ann@example.org\twnumber=+44 7700 900123\tdetails=Ten prints a member",
                "email=bob@example.org\twnumber=555\tdetails=a&b=c d\\nnext line"
            ),
            kept.readLines()
        )
    }

    @Test
    fun anAnswerOtherThan200OrNoServerEndsTheWaitWithTryAgain() {
        // Opens a socket and closes it again, which yields a port that nothing listens on.
        val closedPort = ServerSocket(0).use { it.localPort }
        for (url in listOf("http://127.0.0.1:${server.address.port}/other.php", "http://127.0.0.1:$closedPort/submit.php")) {
            Api.contact = url
            val form = launch(Contact::class.java).get()
            fill(form, "ann@example.org", "555", "details")
            tap(form, R.id.submit)
            // The loading view hides once the request ends, whether the server answered with a
            // status other than 200 or the connection was refused.
            waitFor("the wait to end at $url") { form.findViewById<View>(R.id.loading).visibility == View.GONE }
            assertEquals("Form no Submitted\nTry Again", ShadowToast.getTextOfLatestToast())
            assertFalse(form.isFinishing)
        }
        assertFalse(kept.exists())
    }

    @Test
    fun eachEmptyFieldIsRefusedBeforeAnythingIsPosted() {
        val form = launch(Contact::class.java).get()
        val fields = listOf(R.id.email to "Enter Email Address...", R.id.numbers to "Enter WhatsApp Number...", R.id.details to "Enter Details ...")
        // Each round empties one field. Only that field must carry its error, and every error is
        // cleared before the next round.
        for ((empty, error) in fields) {
            fill(form, "ann@example.org", "555", "details")
            form.findViewById<EditText>(empty).setText("")
            tap(form, R.id.submit)
            for ((field, _) in fields) {
                assertEquals(if (field == empty) error else null, form.findViewById<EditText>(field).error?.toString())
                form.findViewById<EditText>(field).error = null
            }
        }
        // No request was started, nothing was stored and no toast was shown.
        assertEquals(View.GONE, form.findViewById<View>(R.id.loading).visibility)
        assertFalse(kept.exists())
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
