// Stand-in for iText 7 (AGPL, not to be used here): same members as BusinessUtil calls, the work done by Apache PDFBox.
package com.itextpdf.kernel.pdf;

import com.itextpdf.kernel.geom.PageSize;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.io.IOException;

/**
 * A PDF being written (saved to the writer's file on close) or read.
 */
public class PdfDocument {
    private final PDDocument document;
    private final File output;
    private boolean closed;

    public PdfDocument(PdfWriter writer) {
        document = new PDDocument();
        output = writer.getFile();
    }

    public PdfDocument(PdfReader reader) throws IOException {
        document = PDDocument.load(reader.getFile());
        output = null;
    }

    public PageSize getDefaultPageSize() {
        return PageSize.A4;
    }

    public PdfPage addNewPage(PageSize pageSize) {
        PDPage page = new PDPage(new PDRectangle(pageSize.getWidth(), pageSize.getHeight()));
        document.addPage(page);
        return new PdfPage(this, page);
    }

    public int getNumberOfPages() {
        return document.getNumberOfPages();
    }

    public PDDocument getPDDocument() {
        return document;
    }

    /**
     * Saves a written document, then releases it; later calls do nothing.
     */
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            if (output != null) {
                document.save(output);
            }
        } finally {
            document.close();
        }
    }
}
