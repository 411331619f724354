// Stand-in for iText 7 (AGPL, not to be used here): same members as BusinessUtil calls, the work done by Apache PDFBox.
package com.itextpdf.kernel.utils;

import com.itextpdf.kernel.pdf.PdfDocument;

import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;

/**
 * Copies pages of other documents to the end of a destination document.
 */
public class PdfMerger {
    private final PdfDocument destination;

    public PdfMerger(PdfDocument destination, boolean mergeTags, boolean mergeOutlines) {
        this.destination = destination;
    }

    /**
     * Appends pages fromPage..toPage (1-based) of from; the pages are copied, so from may be closed
     * afterwards.
     */
    public PdfMerger merge(PdfDocument from, int fromPage, int toPage) throws IOException {
        PDDocument source = from.getPDDocument();
        // Unlike iText, pages outside the range are removed from from itself.
        for (int i = source.getNumberOfPages(); i > toPage; i--) {
            source.removePage(i - 1);
        }
        for (int i = 1; i < fromPage; i++) {
            source.removePage(0);
        }
        new PDFMergerUtility().appendDocument(destination.getPDDocument(), source);
        return this;
    }

    /**
     * Closes (saves) the destination document.
     */
    public void close() throws IOException {
        destination.close();
    }
}
