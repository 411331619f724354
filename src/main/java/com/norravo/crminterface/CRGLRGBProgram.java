/*
 * Uploads each frame into one RGBA texture that is as wide as the row stride rather than the
 * frame, and draws it with alpha forced to 1. The texture coordinates are scaled by that stride,
 * so padding columns past the frame width are cropped off.
 */
package com.norravo.crminterface;

import android.opengl.GLES20;

import com.norravo.crminterface.model.RawFrame;
import com.norravo.crminterface.model.VIDEO_FORMAT;

/**
 * Renders 32-bit frames from one RGBA texture. buffers[0] holds the pixels, 4 bytes each in
 * R, G, B, A order (as Bitmap.copyPixelsToBuffer gives them); bufferLineSizes[0] is the row
 * stride in bytes.
 */
final class CRGLRGBProgram extends CRGLProgram {
    private static final int TEXTURE_NUM = 1;
    private final static String FRAGMENT_SHADER = "#ifdef GL_ES\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "varying vec2 textureYOut;\n" +
            "varying vec2 textureUOut;\n" +
            "uniform sampler2D tex_rgb;\n" +
            "void main(void)\n" +
            "{\n" +
            "    gl_FragColor = vec4(texture2D(tex_rgb, textureYOut).rgb, 1);\n" +
            "}";

    CRGLRGBProgram() {
        super(TEXTURE_NUM, FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        int glHTex = GLES20.glGetUniformLocation(mProgram, "tex_rgb");
        if (checkGlError("glGetUniformLocation tex_rgb"))
            return;
        GLES20.glUniform1i(glHTex, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    protected void updateFrame(RawFrame frame) {
        if (frame == null || frame.buffers == null || frame.buffers.length < 1)
            return;
        // Converts the byte line size to pixels, e.g. 4352 bytes per line gives 1088; with no line
        // sizes, rows are taken as tightly packed.
        int stride = frame.bufferLineSizes != null && frame.bufferLineSizes.length > 0
                ? frame.bufferLineSizes[0] / 4 : frame.frameWidth;
        // Frames too short are dropped before any state changes; 1088 x 1920 pixels need 8355840
        // bytes.
        if (frame.buffers[0].limit() < stride * frame.frameHeight * 4)
            return;
        super.updateFrame(frame);

        GLES20.glUseProgram(mProgram);
        if (checkGlError("glUseProgram:" + mProgram))
            return;
        setupTexture(GLES20.GL_TEXTURE0, mTextureIds[0], GLES20.GL_RGBA, stride, frame.frameHeight);
        // Replaces the frame width that the base set, so for a 1080-wide frame the right texture
        // edge becomes 1080 / 1088.
        mCoordWidth = stride;
        mCoord1Width = stride;
        updateTexture(GLES20.GL_TEXTURE0, mTextureIds[0], frame.buffers[0], GLES20.GL_RGBA, stride, frame.frameHeight);
        GLES20.glUseProgram(0);
    }

    @Override
    protected VIDEO_FORMAT getFormat() {
        return VIDEO_FORMAT.VFMT_ARGB32;
    }
}
