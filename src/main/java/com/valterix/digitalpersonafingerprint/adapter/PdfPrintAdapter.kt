/*
 * Feeds the PDF file at pathName to the Android print framework without rendering any pages.
 * onLayout reports either cancellation or a document with an unknown page count. onWrite copies
 * the file's bytes unchanged into the descriptor the framework supplies, then reports the job as
 * finished for all pages, cancelled or failed. The framework calls onLayout before onWrite.
 */
package com.valterix.digitalpersonafingerprint.adapter

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class PdfPrintAdapter(var context: Context, var pathName: String) : PrintDocumentAdapter() {
    override fun onLayout(
        oldAttributes: PrintAttributes,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal,
        layoutResultCallback: LayoutResultCallback,
        bundle: Bundle?
    ) {
        // A cancelled layout returns early without building any document info.
        if (cancellationSignal.isCanceled) {
            layoutResultCallback.onLayoutCancelled()
            return
        }
        try {
            // The content type marks the output as a document, and PAGE_COUNT_UNKNOWN leaves page
            // counting to the print system.
            val builder = PrintDocumentInfo.Builder(" Print File")
            builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build()
            // The layout is reported changed only when the attributes differ.
            layoutResultCallback.onLayoutFinished(builder.build(), newAttributes != oldAttributes)

        } catch (e: Exception) {
        }

    }

    override fun onWrite(
        pageRanges: Array<PageRange>?,
        parcelFileDescriptor: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        writeResultCallback: WriteResultCallback
    ) {
        try {
            var input: InputStream? = null
            var output: OutputStream? = null

            try {
                input = FileInputStream(File(pathName))
                output = FileOutputStream(parcelFileDescriptor.fileDescriptor)

                val buf = ByteArray(16384)
                var bytesRead: Int
                // read returns -1 at end of file, which ends the loop; each chunk of up to 16 KB
                // is written only if the job has not been cancelled in the meantime.
                while (input.read(buf).also { bytesRead = it } >= 0) {
                    if (cancellationSignal.isCanceled) break
                    output.write(buf, 0, bytesRead)
                }
                // Reports ALL_PAGES because the whole file is copied, whatever pageRanges
                // requested.
                if (cancellationSignal.isCanceled) writeResultCallback.onWriteCancelled() else writeResultCallback.onWriteFinished(
                    arrayOf(PageRange.ALL_PAGES)
                )
            } catch (e: Exception) {
                // Any error while opening or copying reports failure with the exception's message.
                writeResultCallback.onWriteFailed(e.message)
            } finally {
                // Both streams are null-checked because either open may have failed before
                // assignment.
                try {
                    input?.close()
                    output?.close()
                } catch (e: IOException) {
                }
            }
        } catch (e: Exception) {
        }
    }
}
