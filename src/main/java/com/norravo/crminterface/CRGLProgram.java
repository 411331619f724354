package com.norravo.crminterface;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.norravo.crminterface.model.RawFrame;
import com.norravo.crminterface.model.VIDEO_FORMAT;
import com.norravo.tool.CRLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A GL program that draws one frame format onto a full-viewport quad. The vertex shader passes
 * two texture coordinates: textureYOut for the first plane and textureUOut for planes whose stride
 * differs (chroma). Both are cropped to the show rect and the stride, and mirrored on request.
 * All calls run on the render thread with the context current.
 */
abstract class CRGLProgram {
    /**
     * Positions pass through unchanged and the quad fills the viewport, so the viewport alone sets
     * where and how big the frame is drawn.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 vertexIn;\n" +
            "attribute vec2 textureIn;\n" +
            "attribute vec2 texture1In;\n" +
            "varying vec2 textureYOut;\n" +
            "varying vec2 textureUOut;\n" +
            "void main(void)\n" +
            "{\n" +
            "    gl_Position = vertexIn;\n" +
            "    textureYOut = textureIn;\n" +
            "    textureUOut = texture1In;\n" +
            "}";
    // triangle strip: top-left, top-right, bottom-left, bottom-right
    private static final float[] VERTICES = {-1f, 1f, 1f, 1f, -1f, -1f, 1f, -1f};

    protected String TAG = "CRGLProgram";
    protected int mProgram = 0;
    protected int[] mTextureIds;
    /**
     * The texture target the textures are bound to; GL_TEXTURE_2D unless a subclass samples
     * another kind.
     */
    protected int mTextureTarget = GLES20.GL_TEXTURE_2D;
    /**
     * Width in pixels of a row of the first texture (the stride), and of the other textures in
     * pixels of the first; 0 means the frame width.
     */
    protected int mCoordWidth = 0;
    protected int mCoord1Width = 0;

    private final String mFragmentShader;
    private final int[] mTexWidths;
    private final int[] mTexHeights;
    private int mFrameWidth = 0;
    private int mFrameHeight = 0;
    private boolean mHasFrame = false;
    private boolean mShowMirror = false;
    private final Rect mShowRect = new Rect();
    /**
     * Direct and in native order, as client-side arrays for glVertexAttribPointer need; 8 floats
     * are 4 vertices of 2.
     */
    private final FloatBuffer mVertexBuffer = newFloatBuffer(8);
    private final FloatBuffer mCoordBuffer = newFloatBuffer(8);
    private final FloatBuffer mCoord1Buffer = newFloatBuffer(8);

    protected CRGLProgram(int textureNum, String fragmentShader) {
        mTextureIds = new int[textureNum];
        mTexWidths = new int[textureNum];
        mTexHeights = new int[textureNum];
        mFragmentShader = fragmentShader;
        // The positions never change; only the two coordinate buffers are refilled on each draw.
        mVertexBuffer.put(VERTICES).position(0);
    }

    private static FloatBuffer newFloatBuffer(int size) {
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    void updateLogTag(String peer) {
        // E.g. peer "cam1" logs as "cam1-Program".
        TAG = String.format("%s-Program", peer);
    }

    /**
     * True when GL reported an error, which is logged with op.
     */
    protected boolean checkGlError(String op) {
        boolean err = false;
        int error;
        // GL can hold several error flags, so the loop reads until none are left; a later check
        // then reports only new errors.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            CRLog.w("%s:%s glError 0x%x", TAG, op, error);
            err = true;
        }
        return err;
    }

    private int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            CRLog.w("%s:compile shader %d failed:%s", TAG, type, GLES20.glGetShaderInfoLog(shader));
            // The info log is read before the shader is deleted.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    void initProgram() {
        // A program that is already linked is kept, so repeated calls are harmless.
        if (mProgram != 0)
            return;
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentShader);
        if (vertexShader == 0 || fragmentShader == 0)
            return;
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // the program keeps the shaders it is linked with
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            CRLog.w("%s:link program failed:%s", TAG, GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return;
        }
        // Set only after a good link, so a non-zero mProgram means it is ready to draw.
        mProgram = program;

        // With no textures, as for the OES program, nothing is generated and the loop is skipped.
        GLES20.glGenTextures(mTextureIds.length, mTextureIds, 0);
        for (int tex : mTextureIds) {
            GLES20.glBindTexture(mTextureTarget, tex);
            // OpenGL ES 2.0 treats a non-power-of-two texture as incomplete unless its filters
            // need no mipmaps and it wraps with CLAMP_TO_EDGE; only level 0 is ever allocated.
            GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glBindTexture(mTextureTarget, 0);
        // rows of single-byte planes need not be 4-byte aligned
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        checkGlError("initProgram");
    }

    void uninitProgram() {
        if (mProgram == 0)
            return;
        // Needs the context that created them to be current.
        GLES20.glDeleteTextures(mTextureIds.length, mTextureIds, 0);
        GLES20.glDeleteProgram(mProgram);
        mProgram = 0;
        // The sizes are cleared so the next setupTexture allocates storage for newly generated
        // textures.
        mHasFrame = false;
        for (int i = 0; i < mTextureIds.length; i++) {
            mTextureIds[i] = 0;
            mTexWidths[i] = 0;
            mTexHeights[i] = 0;
        }
    }

    /**
     * Binds the texture to the unit (GL_TEXTURE0 + n) and allocates its storage when its size
     * changed.
     */
    protected void setupTexture(int unit, int tex, int glFmt, int width, int height) {
        // The size arrays are indexed by unit, so unit GL_TEXTURE0 + n must carry texture n of
        // mTextureIds.
        int index = unit - GLES20.GL_TEXTURE0;
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(mTextureTarget, tex);
        // Same size: the storage is kept and only the binding is changed.
        if (mTexWidths[index] == width && mTexHeights[index] == height)
            return;
        // null allocates without uploading; updateTexture fills it.
        GLES20.glTexImage2D(mTextureTarget, 0, glFmt, width, height, 0, glFmt, GLES20.GL_UNSIGNED_BYTE, null);
        mTexWidths[index] = width;
        mTexHeights[index] = height;
        checkGlError("setupTexture");
    }

    protected void updateTexture(int unit, int tex, ByteBuffer buffer, int glFmt, int width, int height) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(mTextureTarget, tex);
        // GL reads from the buffer's position, so it is rewound. The buffer must hold width *
        // height pixels of glFmt, with width the row stride.
        buffer.position(0);
        GLES20.glTexSubImage2D(mTextureTarget, 0, 0, 0, width, height, glFmt, GLES20.GL_UNSIGNED_BYTE, buffer);
        checkGlError("updateTexture");
    }

    /**
     * Takes the size of the frame; subclasses upload its data. A new frame size shows the whole
     * frame until the show rect is set.
     */
    protected void updateFrame(RawFrame frame) {
        if (mFrameWidth != frame.frameWidth || mFrameHeight != frame.frameHeight) {
            mFrameWidth = frame.frameWidth;
            mFrameHeight = frame.frameHeight;
            // Only a size change resets the rect, so a rect set for this size survives later
            // frames of that size.
            mShowRect.set(0, 0, mFrameWidth, mFrameHeight);
        }
        // Reset to the frame width on every frame; subclasses set the stride after calling this.
        mCoordWidth = mFrameWidth;
        mCoord1Width = mFrameWidth;
        mHasFrame = true;
    }

    void setShowMirror(boolean mirror) {
        mShowMirror = mirror;
    }

    /**
     * The part of the frame to show, in frame pixels; it is moved back inside the frame.
     */
    void updateShowRect(Rect showRect) {
        mShowRect.set(showRect);
        // Before the first frame the rect is stored as given.
        if (mFrameWidth <= 0 || mFrameHeight <= 0)
            return;
        // The rect is moved but never resized. With a 640 px wide frame, left -20 and right 300
        // give dx = 20, i.e. 0..320; left 500 and right 700 give dx = -60, i.e. 440..640.
        int dx = Math.max(0, -mShowRect.left) - Math.max(0, mShowRect.right - mFrameWidth);
        int dy = Math.max(0, -mShowRect.top) - Math.max(0, mShowRect.bottom - mFrameHeight);
        mShowRect.offset(dx, dy);
    }

    /**
     * A copy of the show rect, for the caller to change and set back.
     */
    Rect getShowRect() {
        return new Rect(mShowRect);
    }

    void clearBuffer() {
        mHasFrame = false;
        // Clears the bound framebuffer; drawFrame then draws nothing until a new frame arrives.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    private void putCoords(FloatBuffer buffer, int coordWidth) {
        // Horizontal coordinates are over the row stride, vertical ones over the frame height.
        // E.g. with stride 704 and a 640 px frame, 0..640 maps to 0..0.909, so the row padding is
        // never sampled.
        float w = coordWidth > 0 ? coordWidth : mFrameWidth;
        float left = mShowRect.left / w;
        float right = mShowRect.right / w;
        float top = mShowRect.top / (float) mFrameHeight;
        float bottom = mShowRect.bottom / (float) mFrameHeight;
        // Mirroring swaps the left and right coordinates; the vertices stay as they are.
        if (mShowMirror) {
            float t = left;
            left = right;
            right = t;
        }
        buffer.position(0);
        // Same order as VERTICES, so the top of the rect lands at the top of the quad.
        buffer.put(new float[]{left, top, right, top, left, bottom, right, bottom}).position(0);
    }

    private void setAttribute(String name, FloatBuffer buffer) {
        int handle = GLES20.glGetAttribLocation(mProgram, name);
        // An attribute a shader does not use may be optimised out and report -1; it is then
        // skipped.
        if (handle < 0)
            return;
        GLES20.glEnableVertexAttribArray(handle);
        // Stride 8 bytes: two packed floats per vertex. The data is read at draw time, so the
        // buffer must stay unchanged until the draw call.
        GLES20.glVertexAttribPointer(handle, 2, GLES20.GL_FLOAT, false, 8, buffer);
    }

    /**
     * Draws the last frame into the current viewport.
     */
    void drawFrame() {
        // Needs a linked program and a frame of non-zero size, since putCoords divides by the
        // frame size.
        if (mProgram == 0 || !mHasFrame || mFrameWidth <= 0 || mFrameHeight <= 0)
            return;
        GLES20.glUseProgram(mProgram);
        if (checkGlError("drawFrame glUseProgram"))
            return;
        // Recomputed on every draw, so changes to the show rect and the mirror take effect on the
        // next draw.
        putCoords(mCoordBuffer, mCoordWidth);
        putCoords(mCoord1Buffer, mCoord1Width);
        setAttribute("vertexIn", mVertexBuffer);
        setAttribute("textureIn", mCoordBuffer);
        setAttribute("texture1In", mCoord1Buffer);
        // Texture i goes on unit i; onDraw points sampler i at unit i.
        for (int i = 0; i < mTextureIds.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(mTextureTarget, mTextureIds[i]);
        }
        onDraw();
        checkGlError("drawFrame");
        GLES20.glUseProgram(0);
    }

    /**
     * Sets the samplers and draws the quad, with the program in use and the textures bound.
     */
    protected abstract void onDraw();

    protected abstract VIDEO_FORMAT getFormat();
}
