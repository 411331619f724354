// Stand-in for iText 7 (AGPL, not to be used here): same members as BusinessUtil calls, the work done by Apache PDFBox.
package com.itextpdf.io.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * An image file with its size in pixels (one pixel is one PDF point, as in iText).
 */
public class ImageData {
    private final String path;
    private final int width;
    private final int height;

    ImageData(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * The image as a PDF image object of the given document: a JPEG file is embedded as it is,
     * any other picture as its RGB pixels (transparency laid on white).
     */
    public PDImageXObject toPdfImage(PDDocument document) throws IOException {
        byte[] bytes;
        try (InputStream in = new FileInputStream(path)) {
            bytes = IOUtils.toByteArray(in);
        }
        if (bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8) {
            return new PDImageXObject(document, new ByteArrayInputStream(bytes), COSName.DCT_DECODE,
                    width, height, 8, PDDeviceRGB.INSTANCE);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("cannot decode image " + path);
        }
        int[] row = new int[width];
        byte[] rgb = new byte[width * 3];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(out)) {
            for (int y = 0; y < height; y++) {
                bitmap.getPixels(row, 0, width, 0, y, width, 1);
                for (int x = 0; x < width; x++) {
                    int p = row[x];
                    int a = p >>> 24;
                    for (int c = 0; c < 3; c++) {
                        int v = (p >> (16 - 8 * c)) & 0xFF;
                        // Transparency is laid on white: a = 0 gives 255, and a = 255 keeps v.
                        // iText keeps transparency as a soft mask instead.
                        rgb[x * 3 + c] = (byte) ((v * a + 255 * (255 - a)) / 255);
                    }
                }
                zip.write(rgb);
            }
        } finally {
            bitmap.recycle();
        }
        return new PDImageXObject(document, new ByteArrayInputStream(out.toByteArray()), COSName.FLATE_DECODE,
                width, height, 8, PDDeviceRGB.INSTANCE);
    }
}
