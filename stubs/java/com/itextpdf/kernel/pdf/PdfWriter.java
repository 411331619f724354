// Stand-in for iText 7 (AGPL, not to be used here): same members as BusinessUtil calls, the work done by Apache PDFBox.
package com.itextpdf.kernel.pdf;

import java.io.File;

/**
 * The file a new PdfDocument is saved to when it closes.
 */
public class PdfWriter {
    private final File file;

    public PdfWriter(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
