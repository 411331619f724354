// Stand-in for iText 7 (AGPL, not to be used here): same members as BusinessUtil calls, the work done by Apache PDFBox.
package com.itextpdf.kernel.pdf;

import java.io.File;

/**
 * The file an existing PdfDocument is read from.
 */
public class PdfReader {
    private final File file;

    public PdfReader(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
