/*
 * Draws planar YUV 4:2:0 frames with OpenGL ES 2.0. updateFrame checks that the frame's three
 * plane buffers are large enough, then uploads each plane into its own luminance texture while
 * mProgram is bound. It also records the luma and chroma widths in the inherited coordinate
 * fields. onDraw points the three samplers at texture units 0 to 2 and draws a four-vertex strip.
 * The fragment shader then turns each pixel's three plane samples into RGB.
 */
package com.norravo.crminterface;

import android.opengl.GLES20;

import com.norravo.crminterface.model.RawFrame;
import com.norravo.crminterface.model.VIDEO_FORMAT;

import java.nio.ByteBuffer;

final class CRGLYUVProgram extends CRGLProgram {
	/**
	 * One texture per plane (Y, U, V); updateFrame indexes mTextureIds 0 to 2 and the units
	 * GL_TEXTURE0 to GL_TEXTURE2.
	 */
	private static final int TEXTURE_NUM = 3;
    /**
     * Y is sampled at textureYOut, and U and V share textureUOut because both chroma planes have
     * the same size. Only .r is read because each plane is uploaded as GL_LUMINANCE. Fixed offsets
     * are subtracted before the matrix multiply.
     */
    private final static String FRAGMENT_SHADER = "#ifdef GL_ES\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "varying vec2 textureYOut;\n" +
            "varying vec2 textureUOut;\n" +
            "uniform sampler2D tex_y;\n" +
            "uniform sampler2D tex_u;\n" +
            "uniform sampler2D tex_v;\n" +
            "void main(void)\n" +
            "{\n" +
            "    vec3 yuv;\n" +
            "    vec3 rgb;\n" +
            "    yuv.x = texture2D(tex_y, textureYOut).r - 0.062745;\n" +
            "    yuv.y = texture2D(tex_u, textureUOut).r - 0.501960;\n" +
            "    yuv.z = texture2D(tex_v, textureUOut).r - 0.501960;\n" +
            "\t //BT.601\n" +
            "    rgb = mat3( 1.164383, 1.164383, 1.164383,\n" +
            "\t\t\t\t0.000000, -0.391762, 2.017232,\n" +
            "\t\t\t\t1.596027, -0.812968, 0.000000) * yuv;\n" +
            "\t //BT.709\n" +
            "    //rgb = mat3( 1.000000, 1.000000, 1.000000,\n" +
            "\t //\t\t\t-0.000000, -0.187324, 1.855600,\n" +
            "\t //\t\t\t1.574800, -0.468124, -0.000000) * yuv;\n" +
            "    gl_FragColor = vec4(rgb, 1);\n" +
            "}";

    CRGLYUVProgram() {
        super(TEXTURE_NUM, FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {

        // The unit numbers given to glUniform1i must match the GL_TEXTUREn units used in
        // updateFrame: tex_y 0, tex_u 1, tex_v 2. If any lookup reports a GL error, nothing is
        // drawn this time.
        int glHTex = GLES20.glGetUniformLocation(mProgram, "tex_y");
        if(checkGlError("glGetUniformLocation Ytex"))
            return;
        GLES20.glUniform1i(glHTex, 0);

        glHTex = GLES20.glGetUniformLocation(mProgram, "tex_u");
        if(checkGlError("glGetUniformLocation Utex"))
            return;
        GLES20.glUniform1i(glHTex, 1);

        glHTex = GLES20.glGetUniformLocation(mProgram, "tex_v");
        if(checkGlError("glGetUniformLocation Vtex"))
            return;
        GLES20.glUniform1i(glHTex, 2);

        // Four vertices as a triangle strip cover one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    protected void updateFrame(RawFrame frame) {
        // A frame without all three plane buffers is ignored before the base class sees it.
        if(frame == null || frame.buffers == null || frame.buffers.length < 3){
            return;
        }
        super.updateFrame(frame);
        // Sizes follow the line sizes; for unpadded 640x480, ysize is 307200 and each chroma plane
        // needs 76800 bytes, a quarter of the luma size.
        int ysize = frame.bufferLineSizes[0] * frame.frameHeight;
        // Integer division: an odd height such as 481 gives 240 chroma rows.
        int usize = frame.bufferLineSizes[1] * (frame.frameHeight / 2);
        int vsize = frame.bufferLineSizes[2] * (frame.frameHeight / 2);

        ByteBuffer y, u, v;
        y = frame.buffers[0];
        u = frame.buffers[1];
        v = frame.buffers[2];
        // Compares against limit, counted from index 0, so a short plane drops the whole frame
        // instead of uploading past its end.
        if(y.limit() < ysize || u.limit() < usize || v.limit() < vsize)
            return;

        // The program stays bound for all texture setup and uploads and is released again at the
        // end.
        GLES20.glUseProgram(mProgram);
        if(checkGlError("glUseProgram:" + mProgram)){
            return;
        }

        // Texture widths are line sizes rather than visible widths, so any padding columns are
        // uploaded too.
        setupTexture(GLES20.GL_TEXTURE0,
                mTextureIds[0],
                GLES20.GL_LUMINANCE,
                frame.bufferLineSizes[0], frame.frameHeight);

        setupTexture(GLES20.GL_TEXTURE1,
                mTextureIds[1], GLES20.GL_LUMINANCE,
                frame.bufferLineSizes[1],
                frame.frameHeight / 2);

        setupTexture(GLES20.GL_TEXTURE2,
                mTextureIds[2], GLES20.GL_LUMINANCE,
                frame.bufferLineSizes[2],
                frame.frameHeight / 2);

        // Both widths are in luma-pixel units: a chroma line size of 320 gives mCoord1Width 640,
        // matching a luma line size of 640.
        mCoordWidth = frame.bufferLineSizes[0];
        mCoord1Width = frame.bufferLineSizes[1] * 2;

        updateTexture(GLES20.GL_TEXTURE0, mTextureIds[0], y, GLES20.GL_LUMINANCE,
                frame.bufferLineSizes[0], frame.frameHeight);

        updateTexture(GLES20.GL_TEXTURE1, mTextureIds[1], u, GLES20.GL_LUMINANCE,
                frame.bufferLineSizes[1], frame.frameHeight / 2);

        updateTexture(GLES20.GL_TEXTURE2, mTextureIds[2], v, GLES20.GL_LUMINANCE,
                frame.bufferLineSizes[2], frame.frameHeight / 2);

        GLES20.glUseProgram(0);
    }

    @Override
    protected VIDEO_FORMAT getFormat() {
        // Tells the caller which pixel layout this program expects in updateFrame.
        return VIDEO_FORMAT.VFMT_YUV420P;
    }
}
