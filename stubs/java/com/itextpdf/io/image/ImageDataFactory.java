// Stand-in for iText 7 (AGPL, not to be used here): same members as BusinessUtil calls, the work done by Apache PDFBox.
package com.itextpdf.io.image;

import android.graphics.BitmapFactory;

import java.io.IOException;

public final class ImageDataFactory {
    private ImageDataFactory() {
    }

    /**
     * @throws IOException when the file is not a picture Android can read
     */
    public static ImageData create(String filename) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + filename);
        }
        return new ImageData(filename, options.outWidth, options.outHeight);
    }
}
