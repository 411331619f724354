// Stand-in for iText 7 (AGPL, not to be used here): same members as BusinessUtil calls, the work done by Apache PDFBox.
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.pdmodel.PDPage;

public class PdfPage {
    private final PdfDocument document;
    private final PDPage page;

    PdfPage(PdfDocument document, PDPage page) {
        this.document = document;
        this.page = page;
    }

    public PdfDocument getDocument() {
        return document;
    }

    public PDPage getPDPage() {
        return page;
    }
}
