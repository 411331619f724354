// Stand-in for iText 7 (AGPL, not to be used here): same members as BusinessUtil calls, the work done by Apache PDFBox.
package com.itextpdf.layout.element;

import com.itextpdf.io.image.ImageData;

/**
 * An image with the size it is shown at, in points.
 */
public class Image {
    private final ImageData data;
    private float scale = 1f;

    public Image(ImageData data) {
        this.data = data;
    }

    /**
     * Scales up or down, keeping the aspect ratio, to the largest size within width x height.
     */
    public Image scaleToFit(float width, float height) {
        scale = Math.min(width / data.getWidth(), height / data.getHeight());
        return this;
    }

    public float getImageScaledWidth() {
        return data.getWidth() * scale;
    }

    public float getImageScaledHeight() {
        return data.getHeight() * scale;
    }
}
