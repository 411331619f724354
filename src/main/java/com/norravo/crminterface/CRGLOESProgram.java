/*
 * Draws an external OES texture that another producer has already filled, so no pixels are
 * uploaded here. With zero textures of its own, the base class generates none. updateFrame copies
 * the texture id and the transform matrix out of the frame, and onDraw, called from the base
 * drawFrame, binds that id on unit 0 and draws the quad.
 */
package com.norravo.crminterface;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.norravo.crminterface.model.RawFrame;
import com.norravo.crminterface.model.VIDEO_FORMAT;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Renders frames that are an external OES texture of the shared GL context (a camera preview, see
 * CROESPreviewer). buffers[0] holds, in native byte order, the texture id (int) followed by the
 * 16 floats of the SurfaceTexture transform matrix.
 */
final class CRGLOESProgram extends CRGLProgram {
    private static final int TEXTURE_NUM = 0;
    private final static String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureYOut;\n" +
            "varying vec2 textureUOut;\n" +
            "uniform samplerExternalOES tex_oes;\n" +
            "uniform mat4 tex_matrix;\n" +
            "void main(void)\n" +
            "{\n" +
            "    vec2 coord = (tex_matrix * vec4(textureYOut.x, 1.0 - textureYOut.y, 0, 1)).xy;\n" +
            "    gl_FragColor = texture2D(tex_oes, coord);\n" +
            "}";

    private int mOESTexture = 0;
    private final float[] mTexMatrix = new float[16];

    CRGLOESProgram() {
        super(TEXTURE_NUM, FRAGMENT_SHADER);
        Matrix.setIdentityM(mTexMatrix, 0);
    }

    @Override
    protected void onDraw() {
        // Until a valid frame has supplied a texture id there is nothing to sample.
        if (mOESTexture == 0)
            return;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mOESTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "tex_oes"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "tex_matrix"), 1, false, mTexMatrix, 0);
        if (checkGlError("onDraw uniforms"))
            return;
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    @Override
    protected void updateFrame(RawFrame frame) {
        // That is 68 bytes: a 4-byte id plus 16 four-byte floats.
        if (frame == null || frame.buffers == null || frame.buffers.length < 1 || frame.buffers[0].limit() < 4 * 17)
            return;
        super.updateFrame(frame);
        // The duplicate has its own position and byte order, so reading it leaves the frame's
        // buffer untouched; a new duplicate is big-endian, hence the order call.
        ByteBuffer buffer = frame.buffers[0].duplicate().order(ByteOrder.nativeOrder());
        buffer.position(0);
        mOESTexture = buffer.getInt();
        // The float view starts after the id and reads bytes 4 to 67.
        buffer.asFloatBuffer().get(mTexMatrix);
    }

    @Override
    protected VIDEO_FORMAT getFormat() {
        return VIDEO_FORMAT.VFMT_OESTEXTURE;
    }
}
