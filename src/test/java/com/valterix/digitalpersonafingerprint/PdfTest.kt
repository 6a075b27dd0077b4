/*
 * Checks the app's PDF features against real files in the public Documents folder's Bio-Metric
 * subfolder. Fingerprints stored in the database are exported as one PDF per organization or
 * member. The PDF screen lists, renames, deletes, opens, prints and shares those files, and the
 * print adapter copies a file's bytes unchanged. The setup step points the external storage root
 * at the Documents folder's parent. The read helper then opens each produced PDF with iText, and
 * the listed helper waits for the screen's list to reach a given count before rows are used.
 */
package com.valterix.digitalpersonafingerprint

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.barteksc.pdfviewer.PDFView
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.ImageRenderInfo
import com.itextpdf.text.pdf.parser.PdfReaderContentParser
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy
import com.valterix.digitalpersonafingerprint.adapter.PdfPrintAdapter
import com.valterix.digitalpersonafingerprint.db.DatabaseAccess
import com.valterix.digitalpersonafingerprint.ui.Member
import com.valterix.digitalpersonafingerprint.ui.Organization
import com.valterix.digitalpersonafingerprint.ui.PdfViewer

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

import java.io.File

class PdfTest : AppTest() {
    /**
     * A getter, so the path is worked out again on each use rather than once when the test object
     * is built.
     */
    private val folder get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Bio-Metric")

    /** As on a device, the public Documents folder lies inside the external storage root. */
    @Before
    fun documentsOnExternalStorage() =
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())

    /** The text of each page, and how many images are drawn in all. */
    private fun read(pdf: File): Pair<String, Int> {
        // iText numbers pages from 1, so the loop runs 1..numberOfPages. Page texts are joined
        // with no separator.
        val reader = PdfReader(pdf.path)
        var text = ""
        var images = 0
        val parser = PdfReaderContentParser(reader)
        for (page in 1..reader.numberOfPages) {
            // Extraction also reports each drawn image to renderImage, so overriding it counts
            // images in the same pass as the text.
            text += parser.processContent(page, object : SimpleTextExtractionStrategy() {
                override fun renderImage(info: ImageRenderInfo) {
                    images++
                }
            }).resultantText
        }
        reader.close()
        return text to images
    }

    private fun listed(screen: ActivityController<*>, count: Int): RecyclerView {
        val list = screen.get().findViewById<RecyclerView>(R.id.pdflist)
        // The list only counts as ready once it is visible and its adapter holds exactly count
        // rows. A missing adapter never matches.
        waitFor("$count files listed") { list.visibility == View.VISIBLE && list.adapter?.itemCount == count }
        return list
    }

    @Test
    fun organizationAndMemberExportsHoldEachPrintOnce() {
        // getInstance may return null, and the !! makes the test fail at once if it does.
        val database = DatabaseAccess.getInstance(app)!!.apply { open() }
        database.insertOrganization("Acme")
        val print = javaClass.getResourceAsStream("/print.png")!!.readBytes()
        for (member in listOf("Ann", "Bob")) {
            database.insertMember(member, "Acme")
            // Each member gets all ten fingers with the same image bytes. With two members, the
            // organization PDF should draw 2 × 10 = 20 images and each member PDF 10.
            for (finger in 1..10) database.insertFinger(member, print, finger, "cccc")
        }
        val organizations = launch(Organization::class.java)
        val row = organizations.get().findViewById<RecyclerView>(R.id.organizationlist).row(0)
        tap(row.findViewById(R.id.more))
        choose(R.id.convert)
        assertEquals("Successfully Created Pdf", ShadowToast.getTextOfLatestToast())
        // single() also proves the export wrote exactly one file. listFiles() is null if the
        // folder was never made, and the !! then fails.
        val organizationPdf = folder.listFiles()!!.single()
        // Expected names are the organization name, one or more digits, then the fixed suffix, for
        // example "Acme42bio-matric.pdf".
        assertTrue(organizationPdf.name, organizationPdf.name.matches(Regex("Acme\\d+bio-matric\\.pdf")))
        val (organizationText, organizationImages) = read(organizationPdf)
        assertTrue(organizationText.contains("Organization :Acme"))
        assertTrue(organizationText.indexOf("Member :Ann") < organizationText.indexOf("Member :Bob"))
        assertEquals(20, organizationImages)

        tap(row)
        val members = next(organizations)
        // Row 1 is Bob, the second member inserted.
        tap(members.get().findViewById<RecyclerView>(R.id.memberlist).row(1).findViewById(R.id.more))
        choose(R.id.convert)
        // The organization file starts with "Acme", so only the member export can match "Bob".
        val memberPdf = folder.listFiles()!!.single { it.name.startsWith("Bob") }
        val (memberText, memberImages) = read(memberPdf)
        assertTrue(memberText.contains("Member :Bob"))
        val numbers = Regex("Finger No # (\\d+)").findAll(memberText).map { it.groupValues[1].toInt() }
        // Finger numbers must appear once each and in ascending order.
        assertEquals((1..10).toList(), numbers.toList())
        assertEquals(10, memberImages)

        // Both exports from above must show up on the PDF screen reached from the main screen's
        // third entry.
        val list = listed(fromMain(R.id.app3), 2)
        assertEquals(setOf(organizationPdf.name, memberPdf.name), list.names(R.id.title).toSet())
    }

    @Test
    fun pdfFilesAreListedRenamedDeletedOpenedPrintedAndShared() {
        // Nothing has exported in this test, so the folder may not exist yet.
        folder.mkdirs()
        for (name in listOf("first", "second")) {
            File(folder, "$name.pdf").outputStream().use { out ->
                val document = com.itextpdf.text.Document()
                com.itextpdf.text.pdf.PdfWriter.getInstance(document, out)
                document.open()
                document.add(com.itextpdf.text.Paragraph(name))
                // Only "second" gets a second page, so the viewer's page count later tells the two
                // files apart.
                if (name == "second") {
                    document.newPage()
                    document.add(com.itextpdf.text.Paragraph("page 2"))
                }
                document.close()
            }
        }
        // A non-PDF file in the same folder, which the list of two below must leave out.
        File(folder, "notes.txt").writeText("not listed")
        val screen = fromMain(R.id.app3)
        var list = listed(screen, 2)
        // Row order isn't assumed, so rows are found by their title.
        val first = list.row(list.names(R.id.title).indexOf("first.pdf"))
        assertEquals(File(folder, "first.pdf").path, first.findViewById<TextView>(R.id.path).text)
        assertTrue(first.findViewById<TextView>(R.id.size).text.endsWith("KB"))

        tap(first.findViewById(R.id.menu_btn))
        choose(R.id.rename)
        val rename = ShadowAlertDialog.getLatestAlertDialog()
        val input = shadowOf(rename).view as EditText
        assertEquals("first", input.text.toString())
        // Surrounding spaces must be dropped and ".pdf" added back: " renamed " becomes
        // "renamed.pdf".
        input.setText(" renamed ")
        tap(rename.getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(File(folder, "renamed.pdf").exists())
        assertFalse(File(folder, "first.pdf").exists())
        list = listed(screen, 2)

        // This row view is reused below for print, share, open and delete.
        val second = list.row(list.names(R.id.title).indexOf("second.pdf"))
        tap(second.findViewById(R.id.menu_btn))
        choose(R.id.print) // the device's print service takes it from here
        tap(second.findViewById(R.id.menu_btn))
        choose(R.id.share)
        val share = sharing()
        assertEquals("application/pdf", share.type)
        // The file must be shared through a content URI, and reading it back through the resolver
        // must give the same bytes as on disk.
        val stream = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", stream.scheme)
        assertArrayEquals(File(folder, "second.pdf").readBytes(), app.contentResolver.openInputStream(stream)!!.use { it.readBytes() })

        tap(second)
        val viewer = next(screen).get() as PdfViewer
        val pdfView = viewer.findViewById<PDFView>(R.id.pdfviewer)
        waitFor("the viewer to load") { pdfView.pageCount > 0 }
        assertEquals(2, pdfView.pageCount)
        // Brings the list screen back after the viewer, so its rows can be tapped again.
        screen.resume()

        tap(second.findViewById(R.id.menu_btn))
        choose(R.id.delete)
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE))
        assertFalse(File(folder, "second.pdf").exists())
        // After the delete is confirmed, only the renamed file remains.
        list = listed(screen, 1)
        assertEquals("renamed.pdf", list.row(0).findViewById<TextView>(R.id.title).text)
    }

    @Test
    fun printAdapterLaysOutThenCopiesTheFileToThePrintOutput() {
        // Not a real PDF, which the byte comparison below allows for. Each byte is its index mod
        // 256, so a skipped, repeated or reordered chunk would fail the comparison.
        val pdf = File.createTempFile("print", ".pdf").apply { writeBytes(ByteArray(40000) { it.toByte() }) }
        val output = File.createTempFile("printed", ".pdf")
        val adapter = PdfPrintAdapter(app, pdf.path)
        var info: PrintDocumentInfo? = null
        val attributes = PrintAttributes.Builder().build()
        // The result is read right after this call with no idling, so layout must report back
        // before onLayout returns. The same holds for onWrite.
        adapter.onLayout(attributes, attributes, CancellationSignal(), object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(document: PrintDocumentInfo, changed: Boolean) {
                info = document
            }
        }, Bundle())
        assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, info!!.contentType)
        var pages: Array<PageRange>? = null
        // use closes the descriptor once the write returns, before the output file is read back.
        ParcelFileDescriptor.open(output, ParcelFileDescriptor.MODE_WRITE_ONLY).use { descriptor ->
            adapter.onWrite(arrayOf(PageRange.ALL_PAGES), descriptor, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
                override fun onWriteFinished(written: Array<PageRange>) {
                    pages = written
                }
            })
        }
        assertArrayEquals(arrayOf(PageRange.ALL_PAGES), pages)
        assertArrayEquals(pdf.readBytes(), output.readBytes())
    }

    @Test
    fun withNoPdfThePlaceholderShows() {
        val screen = fromMain(R.id.app3)
        // The screen scans the folder, which this test never creates. It must show the placeholder
        // and hide the list.
        waitFor("the scan") { screen.get().findViewById<View>(R.id.nolayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.get().findViewById<View>(R.id.pdflist).visibility)
    }
}
