// Stand-in for iText 7 (AGPL, not to be used here): same members as BusinessUtil calls, the work done by Apache PDFBox.
package com.itextpdf.kernel.pdf.canvas;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.kernel.pdf.PdfPage;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.util.Matrix;

import java.io.IOException;

/**
 * Draws on a page; release() ends the drawing.
 */
public class PdfCanvas {
    private final PDDocument document;
    private final PDPageContentStream stream;

    public PdfCanvas(PdfPage page) throws IOException {
        document = page.getDocument().getPDDocument();
        stream = new PDPageContentStream(document, page.getPDPage(), PDPageContentStream.AppendMode.APPEND, true);
    }

    /**
     * Draws the image's unit square mapped by the matrix [a b c d e f].
     */
    public PdfCanvas addImageWithTransformationMatrix(ImageData image, float a, float b, float c, float d, float e, float f)
            throws IOException {
        stream.drawImage(image.toPdfImage(document), new Matrix(a, b, c, d, e, f));
        return this;
    }

    public void release() throws IOException {
        stream.close();
    }
}
