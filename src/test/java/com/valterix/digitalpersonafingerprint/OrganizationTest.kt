/*
 * Covers the organization and member lists against the database: adding through the name dialog,
 * renaming and deleting through each row's popup menu, and opening a member's prints. enter()
 * fills in and confirms the dialog shown last. database() fetches the shared DatabaseAccess and
 * opens it on each call, so rows written here are seen by the screens and rows written by the
 * screens are seen here.
 */
package com.valterix.digitalpersonafingerprint

import android.app.Dialog
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.valterix.digitalpersonafingerprint.db.DatabaseAccess
import com.valterix.digitalpersonafingerprint.ui.Fingerprint
import com.valterix.digitalpersonafingerprint.ui.Fingers
import com.valterix.digitalpersonafingerprint.ui.Member

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class OrganizationTest : AppTest() {
    /** Types [name] into the dialog shown last and taps its add button; returns the dialog. */
    private fun enter(name: String): Dialog {
        // Uses whichever dialog was shown last, so the tap before this call must have opened it.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit_username).setText(name)
        tap(dialog.findViewById(R.id.add))
        return dialog
    }

    private fun database() = DatabaseAccess.getInstance(app)!!.apply { open() }

    @Test
    fun organizationsAreAddedRenamedAndDeletedWithTheirMembers() {
        val screen = fromMain(R.id.app1).get()
        val list = screen.findViewById<RecyclerView>(R.id.organizationlist)
        val empty = screen.findViewById<View>(R.id.nolayout)
        // With no organizations stored, the empty-state view is shown.
        assertEquals(View.VISIBLE, empty.visibility)

        tap(screen, R.id.addorganization)
        // An empty name is refused: the field gets an error, the dialog stays open and the list
        // stays empty.
        val refused = enter("")
        assertEquals("Enter Organization Name ...", refused.findViewById<EditText>(R.id.edit_username).error)
        assertTrue(refused.isShowing)
        assertEquals(View.VISIBLE, empty.visibility)
        refused.dismiss()
        for (name in listOf("Alpha", "Beta")) {
            tap(screen, R.id.addorganization)
            enter(name)
        }
        assertEquals(View.GONE, empty.visibility)
        // Beta, added after Alpha, heads the list.
        assertEquals(listOf("Beta", "Alpha"), list.names(R.id.org_name))
        database().insertMember("Ann", "Alpha")
        database().insertMember("Bob", "Beta")

        // Row 1 is Alpha. Renaming it to Gamma moves its member Ann along with it.
        tap(list.row(1).findViewById(R.id.more))
        choose(R.id.rename)
        enter("Gamma")
        assertEquals(listOf("Beta", "Gamma"), list.names(R.id.org_name))
        assertEquals(listOf("Ann"), database().getMember("Gamma").map { it.filename })

        // Deleting row 0, Beta, also removes its member Bob.
        tap(list.row(0).findViewById(R.id.more))
        choose(R.id.delete)
        assertEquals(listOf("Gamma"), list.names(R.id.org_name))
        assertEquals(0, database().getMember("Beta").size)
    }

    @Test
    fun membersAreListedAddedRenamedDeletedAndOpened() {
        database().insertOrganization("Acme")
        for (name in listOf("Ann", "Bob", "Cy")) database().insertMember(name, "Acme")
        val print = javaClass.getResourceAsStream("/print.png")!!.readBytes()
        // Ann gets three prints, the third made of bytes that do not decode as an image; Bob gets
        // one print.
        database().insertFinger("Ann", print, 1, "cccc")
        database().insertFinger("Ann", print, 2, "cccc")
        database().insertFinger("Ann", "not an image".toByteArray(), 3, "cccc")
        database().insertFinger("Bob", print, 1, "cccc")
        val organizations = fromMain(R.id.app1)
        tap(organizations.get().findViewById<RecyclerView>(R.id.organizationlist).row(0))
        val members = next(organizations)
        val list = members.get().findViewById<RecyclerView>(R.id.memberlist)
        assertEquals(listOf("Ann", "Bob", "Cy"), list.names(R.id.emp_name))

        tap(members.get(), R.id.addmember)
        assertEquals("Enter Member Name ...", enter("").findViewById<EditText>(R.id.edit_username).error)
        ShadowDialog.getLatestDialog().dismiss()
        tap(members.get(), R.id.addmember)
        enter("Dee")
        // Adding a member goes straight to capture, with the member and organization names passed
        // as extras.
        val capture = started()!!
        assertEquals(Fingerprint::class.java.name, capture.component!!.className)
        assertEquals("Dee", capture.getStringExtra("empname"))
        assertEquals("Acme", capture.getStringExtra("orgname"))

        // Row 1 is Bob. After the rename, his one print is found under Rob.
        tap(list.row(1).findViewById(R.id.more))
        choose(R.id.rename)
        enter("Rob")
        assertEquals(listOf(1), database().getFinger("Rob").map { it.finger_number })
        // Deleting row 2, Cy, leaves Ann and Rob listed.
        tap(list.row(2).findViewById(R.id.more))
        choose(R.id.delete)
        assertEquals(listOf("Ann", "Rob"), list.names(R.id.emp_name))

        tap(list.row(0))
        val fingers = next(members).get() as Fingers
        val grid = fingers.findViewById<RecyclerView>(R.id.RV_id)
        assertEquals(listOf("1", "2", "3"), grid.names(R.id.numberof_image))
        // Row 2 holds the bytes that are not an image, so sharing it starts nothing.
        tap(grid.row(2).findViewById(R.id.share))
        assertNull(started())
        tap(grid.row(0).findViewById(R.id.share))
        val uri = shared()
        // The shared URI must use the app's FileProvider authority, and its stream must be
        // non-empty.
        assertEquals("com.valterix.digitalpersonafingerprint.provider", uri.authority)
        assertTrue(app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }.isNotEmpty())
    }
}
