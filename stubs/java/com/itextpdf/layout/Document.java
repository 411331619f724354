// Stand-in for iText 7 (AGPL, not to be used here): same members as BusinessUtil calls, the work done by Apache PDFBox.
package com.itextpdf.layout;

import com.itextpdf.kernel.pdf.PdfDocument;

import java.io.IOException;

public class Document {
    private final PdfDocument pdfDocument;

    public Document(PdfDocument pdfDocument) {
        this.pdfDocument = pdfDocument;
    }

    /**
     * Closes (saves) the underlying PDF.
     */
    public void close() throws IOException {
        pdfDocument.close();
    }
}
