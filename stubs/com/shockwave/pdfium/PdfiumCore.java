/*
 * Stand-in for the native part of the PDF renderer: Pdfium is Android native code that can't run on
 * this machine's JVM, so this class replaces the library's PdfiumCore (build/resources.sh drops that
 * one). See README.md. iText reads each document's pages, their sizes and its information; the
 * renderer is not rebuilt, so every page is drawn blank and has no links or bookmarks.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.shockwave.pdfium.util.Size;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PdfiumCore {
    private final int dpi;
    private final Map<PdfDocument, PdfReader> readers = new HashMap<>();

    public PdfiumCore(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /** The descriptor stays open until closeDocument. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        byte[] bytes = new FileInputStream(fd.getFileDescriptor()).readAllBytes();
        PdfReader reader = new PdfReader(bytes, password == null ? null : password.getBytes());
        PdfDocument document = new PdfDocument();
        document.parcelFileDescriptor = fd;
        readers.put(document, reader);
        return document;
    }

    public int getPageCount(PdfDocument document) {
        return readers.get(document).getNumberOfPages();
    }

    /** In pixels at the screen's density: a page's points are 1/72 inch. */
    public Size getPageSize(PdfDocument document, int index) {
        Rectangle page = readers.get(document).getPageSizeWithRotation(index + 1);
        return new Size(Math.round(page.getWidth() * dpi / 72), Math.round(page.getHeight() * dpi / 72));
    }

    public long openPage(PdfDocument document, int index) {
        document.mNativePagesPtr.put(index, (long) index);
        return index;
    }

    public void renderPageBitmap(PdfDocument document, Bitmap bitmap, int index, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument document) {
        Map<String, String> info = readers.get(document).getInfo();
        PdfDocument.Meta meta = new PdfDocument.Meta();
        meta.title = info.get("Title");
        meta.author = info.get("Author");
        meta.subject = info.get("Subject");
        meta.keywords = info.get("Keywords");
        meta.creator = info.get("Creator");
        meta.producer = info.get("Producer");
        meta.creationDate = info.get("CreationDate");
        meta.modDate = info.get("ModDate");
        return meta;
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument document) {
        return new ArrayList<>();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument document, int index) {
        return new ArrayList<>();
    }

    public void closeDocument(PdfDocument document) {
        readers.remove(document).close();
        try {
            document.parcelFileDescriptor.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
