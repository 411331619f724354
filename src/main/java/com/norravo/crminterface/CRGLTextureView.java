/*
 * Renders video frames into a TextureView through a CRGLFrameRender on one background render
 * thread that every instance of the class shares. Frame notifications, gestures and setting
 * changes arrive on the main thread or a caller thread and are posted to that render thread. On
 * the render thread a renderer is created for the frame's format, the frame is uploaded, and the
 * on-screen rectangle and the frame's source rectangle are recomputed. Render-side state lives in
 * FrameRenderVal. Main-thread copies such as mTextureScaleMain, mViewRect and the picture size
 * come back through mMainHandler posts. Subclasses supply frames through getFrame and react to
 * visibility changes.
 */
package com.norravo.crminterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.norravo.crminterface.model.RawFrame;
import com.norravo.tool.CRLog;
import com.norravo.tool.ThreadHandler;

/**
 * 基于GL利用TextureView渲染图片。
 * 横竖屏需要额外处理。
 */

public abstract class CRGLTextureView extends RelativeLayout implements TextureView.SurfaceTextureListener, Handler.Callback {

    // 不裁剪图像, 保持原图比例, 会显示背景色
    public static final int SCALE_TYPE_CENTERINSIDE             = 0;
    // 居中裁剪显示, 图片会被填充满整个TextureView, 但图片可能会放大或缩小, 并被裁剪为固定大小。
    public static final int SCALE_TYPE_CENTERCROP               = 1;
    // 拉伸图片, 填充满整个TextureView，图片可能被拉伸变形
    public static final int SCALE_TYPE_FITXY                    = 2;

    public static final int SCALE_TYPE_AUTO                     = -1;

    /**
     * needMirror reads these modes: MIRROR_ON always mirrors, MIRROR_OFF never mirrors, and
     * MIRROR_AUTO mirrors only when autoMirror() returns true.
     */
    public static final int MIRROR_AUTO = 0, MIRROR_OFF = 1, MIRROR_ON = 2;

    /**
     * Mutable so that updateLogTag can replace it; new renderers also receive it in
     * createFrameRender.
     */
    protected String TAG = "CRGLTextureView";
    private static final String CLASS_NAME = "CRGLTextureView";
    /**
     * Written only by createFrameRender and destoryFrameRender on the render thread; null means no
     * frame has been drawn since the last teardown.
     */
    private CRGLFrameRender mGLFrameRender = null;


    // 图像缩放模式
    private int mScaleType = SCALE_TYPE_CENTERINSIDE;
    /**
     * Main-thread copy of the last frame size, set by onFrameSize; zero in either dimension means
     * no picture, as isPicEmpty reports.
     */
    private int mPicFrameWidth = 0;
    private int mPicFrameHeight = 0;
    private long mPicFrameTime = 0L;
    private long mLastCountTime = 0L;
    /**
     * Incremented once per onSurfaceTextureUpdated and cleared by countUpdateFps.
     */
    private int mTextureUpdateCount = 0;

    /**
     * Replaced by a new instance on every resetTextureView, which also gives it a new
     * SurfaceTexture.
     */
    private CRTextureView mTextureView = null;
    private boolean attachedToWindow = false;
    /**
     * Cached VISIBLE/GONE state. Starting at GONE means the first attach of a visible view counts
     * as a change and notifies the subclass.
     */
    private int mTextureVisibility = GONE;
    /**
     * Kept so that renderers created later start with the current background color.
     */
    private int mBGColor = Color.argb(0xFF,0x00,0x00,0x00);
    /**
     * Brings render-thread results back to the main looper; all of its uses in this class are post
     * calls.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper(), this);
    // mirror
    private int mMirrorType = MIRROR_AUTO;
    /**
     * Called from onFrameSize on a size change, from setFrameSizeListener when a size is already
     * known, and from onConfigurationChanged.
     */
    private FrameSizeListener mFrameSizeListener = null;

    // 缩放比例主线程的值
    private boolean mSupportGesture = false;
    /**
     * Main-thread copy of FrameRenderVal.textureScale; it is updated by a post, so it trails the
     * render thread by one message.
     */
    private float mTextureScaleMain = 1.0f;
    // 画面绘制的矩形
    private RectF mViewRect = null;
    /**
     * Number of live instances that hold the shared render thread; guarded by the class lock in
     * init and finalize.
     */
    private static int mTextureViewCount = 0;
    /**
     * One render thread for all instances. It is created when the count rises from zero and
     * destroyed in finalize when the last instance goes.
     */
    private static ThreadHandler mRenderHandler = null;
    /**
     * Start of the current measuring window for countUpdateFps.
     */
    private long lastCountTime = 0L;
    /**
     * Render-thread state bundle. onSurfaceTextureDestroyed replaces it wholesale and carries over
     * only supportGesture and scaleType.
     */
    private FrameRenderVal mFrameRenderVal = new FrameRenderVal();
    /**
     * A single reusable runnable, so removeCallbacks can drop a pending render before a new one is
     * posted. It reads frameKeyObj when it runs, so the latest key wins.
     */
    private Runnable mFrameRunnable = () -> onFrameReady(mFrameRenderVal.frameKeyObj);
    /**
     * frameTime of the last rendered frame; a frame with the same time is skipped. Reset to 0
     * whenever the renderer changes, so the next frame is always drawn.
     */
    private long mLastFrameTime = 0L;

    public interface FrameSizeListener {
        /**
         * 帧尺寸变化以后回调
         * @param width 帧宽度
         * @param height 帧高度
         */
        void onFrameSizeChanged(int width, int height);
    }

    /**
     * srcScale is view pixels per frame pixel after fitting, and textureScale is the pinch zoom
     * clamped to 1..4. frameWidth/frameHeight are the last rendered frame size, and
     * textureWidth/textureHeight are the surface size. The zoom fields snapshot the state at the
     * start of a pinch.
     */
    private class FrameRenderVal {
        SurfaceTexture renderSurfaceTexture = null;
        // 帧key
        Object frameKeyObj = null;
        /**
         * Pending raw frame handed over by notifyFrameReady(RawFrame); read and written only while
         * holding the mRenderHandler monitor.
         */
        RawFrame frame = null;
        boolean showMirror = false;
        int textureWidth = 0;
        int textureHeight = 0;
        float srcScale = 1.0f;
        float frameShowWidth = 0;
        float frameShowHeight = 0;
        int frameWidth = 0;
        int frameHeight = 0;
        int scaleType;
        boolean supportGesture;
        float textureScale = 1.0f;
        float zoomStartTextureScale = 1.0f;
        PointF startZoomCenter = null;
        PointF startZoomCenterInFrame = null;
    }

    /**
     * Every constructor ends in init, which takes a reference on the shared render thread and adds
     * the TextureView child.
     */
    public CRGLTextureView(Context context) {
        super(context);
        init();
    }

    public CRGLTextureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public CRGLTextureView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    public CRGLTextureView(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        init();
    }

    /**
     * 功能说明: 初始化
     */
    private void init() {
        // The count and handler are static, so creation and destruction across instances, and the
        // finalizer thread, must be serialized.
        synchronized (CRGLTextureView.class) {
            // Treating negative values like zero also repairs the count before the thread is
            // created.
            if (mTextureViewCount <= 0) {
                mTextureViewCount = 0;
                mRenderHandler = ThreadHandler.createHandler("TextureRender", Process.THREAD_PRIORITY_DISPLAY);
                CRLog.i("%s:create render handler",CLASS_NAME);
            }
            ++mTextureViewCount;
        }
        // 设置背景色
        setBackgroundResource(android.R.color.black);
        setGravity(Gravity.CENTER);
        addTextureView();
    }

    /**
     * 功能说明: 新增TextureView
     */
    private void addTextureView() {
        // A new TextureView at child index 0 sits below any other children. Setting this as its
        // listener routes its surface callbacks into this class.
        mTextureView = new CRTextureView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, 0, params);
    }

    /**
     * 功能说明: 重置TextureView
     */
    protected void resetTextureView() {
        // Nothing is reset before a renderer exists. When the removed TextureView detaches,
        // Android calls onSurfaceTextureDestroyed, which tears down the renderer on the render
        // thread; the new view then supplies a fresh surface.
        if (mGLFrameRender == null) return;
        removeView(mTextureView);
        addTextureView();
    }

    /**
     * 功能说明: 设置是否支持手势控制切换。
     * @param support
     */
    public void setSupportGesture(boolean support) {
        // Unchanged values return early to avoid a needless render-thread recompute.
        if (mSupportGesture == support) return;
        mSupportGesture = support;
        CRLog.i(TAG + " setSupportGesture:" + support + " mSupportGesture:" + mSupportGesture);
        // The render copy changes in order with other render work, and the rectangles are then
        // recomputed for the new gesture mode.
        mRenderHandler.post(() -> {
            mFrameRenderVal.supportGesture = support;
            CRLog.i(TAG + " setSupportGesture mFrameRenderVal.supportGesture:" + mFrameRenderVal.supportGesture);
            updateTextureViewSizeInRender();
        });
    }

    public boolean isSupportGesture() {
        return mSupportGesture;
    }

    /**
     * 功能说明: 是否镜像
     * @param mirror
     */
    public void setMirrorType(int mirror) {
        // Takes effect on the next notifyFrameReady, because needMirror is sampled there.
        if (mMirrorType == mirror) return;
        mMirrorType = mirror;
    }

    public int getMirrorType() {
        return mMirrorType;
    }

    /**
     * 设置帧显示大小监听事件
     * @param listener 帧显示大小监听事件
     */
    public void setFrameSizeListener(FrameSizeListener listener) {
        // A listener set late receives the current size at once instead of waiting for the next
        // size change.
        mFrameSizeListener = listener;
        if (listener != null && mPicFrameWidth > 0 && mPicFrameHeight > 0) {
            listener.onFrameSizeChanged(mPicFrameWidth,mPicFrameHeight);
        }
    }

    /**
     * 功能说明: 旋转屏幕更新
     */
    public void onConfigurationChanged() {
        // Only re-sends the known size so that listeners can re-layout after rotation; no render
        // work is done.
        if (mPicFrameWidth > 0 && mPicFrameHeight > 0) {
            if (mFrameSizeListener != null) {
                mFrameSizeListener.onFrameSizeChanged(mPicFrameWidth,mPicFrameHeight);
            }
        }
    }

    public float getTextureScale() {
        return mTextureScaleMain;
    }

    @Override
    public void setBackgroundColor(int bgColor) {
        // The color is stored for renderers created later, and the current renderer, if any, is
        // updated on the render thread.
        super.setBackgroundColor(bgColor);
        mBGColor = bgColor;
        if (mRenderHandler == null) return;
        mRenderHandler.post(() -> {
            if (mGLFrameRender == null) return;
            mGLFrameRender.setBGColor(bgColor);
        });
    }

    /**
     * 功能说明: 更新log标签
     * @param tag
     */
    protected void updateLogTag(String tag) {
        TAG = tag;
        if (mRenderHandler != null) {
            mRenderHandler.post(() -> {
                if (mGLFrameRender != null) {
                    mGLFrameRender.updateLogTag(tag);
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The flag is set before updateTextureVisibility, because showTextureView reads it.
        attachedToWindow = true;
        super.onAttachedToWindow();
        updateTextureVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        attachedToWindow = false;
        super.onDetachedFromWindow();
        updateTextureVisibility();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateTextureVisibility();
    }

    /**
     * 功能说明: 更新TextureView视图显示变化
     */
    private void updateTextureVisibility() {
        // The TextureView counts as shown only while this view is VISIBLE and attached. A change
        // to GONE recreates the TextureView, which releases its surface and renderer, and the
        // subclass is told of every change.
        int texVis = showTextureView() ? VISIBLE : GONE;
        if (mTextureVisibility == texVis) return;
        mTextureVisibility = texVis;
        if (mTextureVisibility == GONE) {
            resetTextureView();
        }
        onTextureVisibilityChanged(mTextureVisibility);
    }

    /**
     * 功能说明: 获取当前TextureView显示状态
     * @return
     */
    protected int getTextureVisibility() {
        return mTextureVisibility;
    }

    /**
     * 功能说明: 是否保持原始比例
     * @return
     */
    public boolean isKeepAspectRatio() {
        // Only FITXY stretches; the crop and inside modes both keep the frame's ratio.
        return mScaleType != SCALE_TYPE_FITXY;
    }

    /**
     * true maps to CENTERINSIDE and false maps to FITXY, so a previous CENTERCROP setting is lost
     * either way.
     */
    public void setKeepAspectRatio(boolean keep) {
        setScaleType(keep ? SCALE_TYPE_CENTERINSIDE : SCALE_TYPE_FITXY);
    }

    /**
     * 功能说明: 获取图片缩放模式
     * @return
     */
    public int getScaleType() {
        return mScaleType;
    }

    /**
     * 功能说明: 设置图片缩放模式
     * @param type
     */
    public void setScaleType(int type) {
        // Stored on the main thread and copied to the render thread by a post, followed by a
        // rectangle recompute.
        if (mScaleType == type) return;
        mScaleType = type;
        mRenderHandler.post(() -> {
            mFrameRenderVal.scaleType = type;
            updateTextureViewSizeInRender();
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new surface starts at zoom 1. The scale reset recomputes nothing until a renderer
        // exists.
        mRenderHandler.post(() -> {
            setTextureScaleInRender(1.0f,null);
            onSurfaceTextureSizeChangedInRender(surfaceTexture, width, height);
        });
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Without a render thread, returning true lets the TextureView release the SurfaceTexture
        // itself. Returning false below hands that release to the posted task.
        if (mRenderHandler == null) return true;
        mRenderHandler.post(() -> {
            // The renderer is destroyed before the SurfaceTexture is released, so GL no longer
            // targets it. The fresh bundle drops frame sizes and zoom but keeps the two settings
            // that the main thread does not resend.
            destoryFrameRender();
            if (mFrameRenderVal.renderSurfaceTexture != null) {
                mFrameRenderVal.renderSurfaceTexture.release();
            }
            mFrameRenderVal.renderSurfaceTexture = null;
            boolean supportGesture = mFrameRenderVal.supportGesture;
            int scaleType = mFrameRenderVal.scaleType;
            mFrameRenderVal = new FrameRenderVal();
            mFrameRenderVal.supportGesture = supportGesture;
            mFrameRenderVal.scaleType = scaleType;
            setTextureScaleInRender(1.0f,null);
        });
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        mRenderHandler.post(() -> onSurfaceTextureSizeChangedInRender(surfaceTexture,width,height));
    }

    /**
     * 功能说明: 渲染线程TextureView尺寸变化
     * @param surfaceTexture
     * @param width
     * @param height
     */
    private void onSurfaceTextureSizeChangedInRender(SurfaceTexture surfaceTexture, int width, int height) {
        // Stored as the render target that updateFrame draws into. The rectangle recompute for a
        // new size comes from CRTextureView.onSizeChanged.
        mFrameRenderVal.renderSurfaceTexture = surfaceTexture;
        mFrameRenderVal.textureWidth = width;
        mFrameRenderVal.textureHeight = height;
        if (mGLFrameRender != null) {
            mGLFrameRender.onSurfaceChanged(width, height);
        }
    }

    /**
     * 功能说明: 是否需要镜像处理
     * @return
     */
    private boolean needMirror() {
        return mMirrorType == MIRROR_ON || (mMirrorType == MIRROR_AUTO && autoMirror());
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        ++mTextureUpdateCount;
    }

    /**
     * 功能说明: 计算当前刷新率
     * @return
     */
    protected float countUpdateFps() {
        // Rate over the window since the last call; for example, 45 updates over 1500 ms give 45 ×
        // 1000 / 1500 = 30 fps.
        long today = SystemClock.elapsedRealtime();
        float fps = mTextureUpdateCount * 1000.0f / (today - lastCountTime);
        lastCountTime = today;
        mTextureUpdateCount = 0;
        return fps;
    }

    /**
     * Two posts keep their order: the first stores the key and mirror flag, and the shared
     * runnable then reads them. removeCallbacks drops an older pending runnable, so three quick
     * calls queue three setters but only one render, which sees the third key.
     */
    protected void notifyFrameReady(Object frameObj) {
        if (mRenderHandler == null) return;
        // Frames that arrive while the view is hidden or detached are dropped without any
        // render-thread work.
        if (!showTextureView()) {
            return;
        }
        // The mirror mode is sampled on the calling thread so that autoMirror runs there, not on
        // the render thread.
        final boolean needMirror = needMirror();
        mRenderHandler.post(() -> {
            mFrameRenderVal.frameKeyObj = frameObj;
            mFrameRenderVal.showMirror = needMirror;
        });
        mRenderHandler.removeCallbacks(mFrameRunnable);
        mRenderHandler.post(mFrameRunnable);
    }

    /**
     * Hands the frame over under the mRenderHandler monitor. A frame that is replaced before the
     * render thread takes it has its hold released here. The render task takes the slot and clears
     * it, so later tasks find null and do nothing; the taken frame is released in
     * onFrameReadySync's finally block.
     */
    protected void notifyFrameReady(RawFrame frame) {
        if (mRenderHandler == null) return;
        if (!showTextureView()) {
            return;
        }
        final boolean needMirror = needMirror();
        synchronized (mRenderHandler) {
            mFrameRenderVal.showMirror = needMirror;
            if (mFrameRenderVal.frame != null) {
                mFrameRenderVal.frame.releaseData();
            }
            mFrameRenderVal.frame = frame;
            frame.holdData();
        }

        // Cancels a pending key-based render so it cannot draw after this raw frame.
        mRenderHandler.removeCallbacks(mFrameRunnable);
        mRenderHandler.post(() -> {
            RawFrame localFrame;
            synchronized (mRenderHandler) {
                localFrame = mFrameRenderVal.frame;
                mFrameRenderVal.frame = null;
            }
            if (localFrame != null) {
                onFrameReadySync(localFrame);
            }
        });

    }

    /**
     * Equal scales return early. Otherwise the main copy is updated and the rectangles are
     * recomputed, anchored at center when one is given.
     */
    private void setTextureScaleInRender(float scale, PointF center) {
        if (mFrameRenderVal.textureScale == scale) {
            return;
        }
        mFrameRenderVal.textureScale = scale;
        mMainHandler.post(() -> mTextureScaleMain = scale);
        updateTextureViewSizeInRender(center);
    }

    /**
     * Runs on the render thread through mFrameRunnable and turns the key into a frame through the
     * subclass's getFrame; a null result is skipped. That frame is also released in
     * onFrameReadySync's finally block.
     */
    protected void onFrameReady(Object frameObj) {
        if (mFrameRenderVal.renderSurfaceTexture == null) return;
        if (mRenderHandler == null) return;
        if (frameObj == null) {
            return;
        }
        RawFrame frame = getFrame(frameObj);
        if (frame == null) return;
        onFrameReadySync(frame);

    }

    /**
     * 功能说明: 在渲染线程中处理
     * @param frame
     */
    private void onFrameReadySync(RawFrame frame) {
        try {
            if (mFrameRenderVal.renderSurfaceTexture == null) return;
            if (mRenderHandler == null) return;
            if (mGLFrameRender != null) {
                // A format change cannot reuse the renderer. The TextureView is reset on the main
                // thread and this frame is dropped; the next frame then creates a renderer for the
                // new format.
                if (mGLFrameRender.getFormat() != frame.fmt) {
                    // 格式变化, 在主线程中重置TextureView
                    mLastFrameTime = 0;
                    CRLog.i(TAG + ":onFrameReady resetTextureView mFormat:"+mGLFrameRender.getFormat() + " fmt:"+frame.fmt);
                    mMainHandler.post(() -> resetTextureView());
                    return;
                }
            }
            // Repeats of the same frameTime are skipped, although the finally block still releases
            // them.
            if (mLastFrameTime == frame.frameTime) return;
            mLastFrameTime = frame.frameTime;
            // A key render that was queued behind this frame would only redraw, so it is
            // cancelled.
            mRenderHandler.removeCallbacks(mFrameRunnable);
            // 在主线程中执行
            final long frameTime = frame.frameTime;
            // Main-thread bookkeeping; a rotation of -1 leaves the view transform unchanged.
            mMainHandler.post(() -> {
                onFrameSize(frame.frameWidth,frame.frameHeight,-1);
                mPicFrameTime = frameTime;
            });
            // Creation can still leave the field null when there is no surface or the format is
            // unsupported; the frame is then dropped.
            if (mGLFrameRender == null) {
                createFrameRender(frame);
            }
            final CRGLFrameRender glFrameRender = mGLFrameRender;
            if (glFrameRender == null) return;
            glFrameRender.setShowMirror(mFrameRenderVal.showMirror);
            glFrameRender.updateFrame(frame,mFrameRenderVal.renderSurfaceTexture);
            // A new frame size resets the zoom and recomputes both rectangles. An unchanged size
            // needs only a redraw.
            if (mFrameRenderVal.frameWidth != frame.frameWidth || mFrameRenderVal.frameHeight != frame.frameHeight) {
                setTextureScaleInRender(1.0f,null);
                mFrameRenderVal.frameWidth = frame.frameWidth;
                mFrameRenderVal.frameHeight = frame.frameHeight;
                updateTextureViewSizeInRender();
            } else {
                mGLFrameRender.requestRender();
            }
        } catch (Exception e) {
            // 渲染异常时丢弃该帧
        } finally {
            // Runs on every path, including the early returns and exceptions, so each frame that
            // enters is released once here.
            if (frame != null) {
                frame.releaseData();
            }
        }
    }

    /**
     * 功能说明: 帧大小变化事件
     * @param frameWidth 帧宽度
     * @param frameHeight 帧高度
     * @param rotation 旋转方向(Surface.ROTATION_*), 小于0表示不处理旋转
     */
    public void onFrameSize(int frameWidth, int frameHeight, int rotation) {
        // For ROTATION_90 (1) and ROTATION_270 (3) the angle 90 × (rotation − 2) gives −90° and
        // +90°. For example, with a 1080×1920 view and a 1280×720 frame, scale = max(1920/720,
        // 1080/1280) ≈ 2.67. ROTATION_0 sets an identity matrix, which clears an earlier
        // transform.
        boolean changed = mPicFrameWidth != frameWidth || mPicFrameHeight!= frameHeight;
        mPicFrameWidth = frameWidth;
        mPicFrameHeight = frameHeight;
        if (changed && mFrameSizeListener != null) {
            mFrameSizeListener.onFrameSizeChanged(frameWidth,frameHeight);
        }

        if (rotation < 0) return;
        // 更新视频旋转
        mMainHandler.post(() -> {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            Matrix matrix = new Matrix();
            RectF textureRect = new RectF(0,0,viewWidth,viewHeight);
            RectF videoRect = new RectF(0,0,frameHeight,frameWidth);
            float centerX = textureRect.centerX();
            float centerY = textureRect.centerY();
            if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
                videoRect.offset(centerX - videoRect.centerX(), centerY - videoRect.centerY());
                matrix.setRectToRect(textureRect, videoRect, Matrix.ScaleToFit.FILL);
                float scale = Math.max(viewHeight / (float) frameHeight, viewWidth / (float) frameWidth);
                matrix.postScale(scale, scale, centerX, centerY);
                matrix.postRotate(90f * (rotation - 2), centerX, centerY);
            } else if (Surface.ROTATION_180 == rotation) {
                matrix.postRotate(180f, centerX, centerY);
            }
            mTextureView.setTransform(matrix);
        });

    }

    @Override
    protected void finalize() throws Throwable {
        synchronized (CRGLTextureView.class) {
            --mTextureViewCount;
            if (mTextureViewCount <= 0) {
                if (mRenderHandler != null) {
                    mRenderHandler.destroy();
                }
                mRenderHandler = null;
                mTextureViewCount = 0;
                CRLog.i("%s:destroy render handler",CLASS_NAME);
            }
        }
    }

    /**
     * 功能说明: 该视图是否显示
     * @return
     */
    protected boolean showTextureView() {
        return getVisibility() == VISIBLE && attachedToWindow;
    }

    /**
     * 功能说明: 创建渲染器
     * @param frame 帧
     */
    private void createFrameRender(RawFrame frame) {
        // Any old renderer is torn down first. Only the three listed formats get a renderer; other
        // formats leave it null and their frames are dropped. The initial size comes from the
        // TextureView's current size, and mLastFrameTime is reset so the first frame is not
        // skipped.
        destoryFrameRender();
        if (mGLFrameRender != null || mFrameRenderVal.renderSurfaceTexture == null) return;
        switch (frame.fmt) {
            case VFMT_OESTEXTURE:
            case VFMT_ARGB32:
            case VFMT_YUV420P:
                break;
            default:
                // 不支持
                return;
        }

        mGLFrameRender = new CRGLFrameRender(frame.fmt,mBGColor);
        mGLFrameRender.updateLogTag(TAG);
        CRLog.i(TAG + ":createFrameRender Format:"+mGLFrameRender.getFormat());
        mGLFrameRender.onSurfaceChanged(mTextureView.getWidth(), mTextureView.getHeight());
        mLastFrameTime = 0;
    }

    /**
     * 功能说明: 销毁渲染器
     */
    private void destoryFrameRender() {
        // Also clears mLastFrameTime, so the renderer built next does not skip a frame with the
        // old timestamp.
        if (mGLFrameRender != null) {
            CRLog.i(TAG + ":destoryFrameRender Format:"+mGLFrameRender.getFormat());
            mGLFrameRender.destroyRender();
        }
        mGLFrameRender = null;
        mLastFrameTime = 0;
    }

    /**
     * 功能说明: 清空显示内容
     */
    public void clear() {
        // Zeroes the main-thread picture size without notifying the listener, cancels a pending
        // key render, and recreates the TextureView when a renderer exists.
        mPicFrameWidth = 0;
        mPicFrameHeight = 0;
        mPicFrameTime = 0;
        if (mRenderHandler != null) {
            mRenderHandler.removeCallbacks(mFrameRunnable);
        }
        resetTextureView();
    }

    private void updateTextureViewSizeInRender() {
        updateTextureViewSizeInRender(null);
    }

    /**
     * 功能说明: 在渲染线程中按尺寸和缩放更新绘制矩形与显示区域
     * @param zoomCenterMain
     */
    private void updateTextureViewSizeInRender(PointF zoomCenterMain) {
        // Computes where the frame is drawn in the view and which part of the frame is drawn.
        // Example, 1000×1000 view, 1280×720 frame, CENTERINSIDE: widthRatio 0.78125 gives
        // 1000×562, scale 0.78125, view rect (0,219,1000,781), and source the whole frame. With
        // CENTERCROP the height is fitted instead (scale ≈ 1.389), the width is capped at 1000,
        // and the source is about 720 wide, so offsetX = (1280−720)/2 = 280.
        if (mGLFrameRender == null) return;
        int viewWidth = mFrameRenderVal.textureWidth, viewHeight = mFrameRenderVal.textureHeight;
        int frameWidth = mFrameRenderVal.frameWidth, frameHeight = mFrameRenderVal.frameHeight;

        boolean fillScreen = mFrameRenderVal.scaleType != SCALE_TYPE_FITXY;
        int finalShowWidth = 0, finalShowHeight = 0;
        int finalTextureWidth = 0, finalTextureHeight = 0;
        float scale = 1.0f;
        if (fillScreen && frameWidth > 0 && frameHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float widthRatio, heightRatio;
            widthRatio = viewWidth / (float) frameWidth;
            heightRatio = viewHeight / (float) frameHeight;
            finalShowWidth = viewWidth;
            finalShowHeight = (int) (frameHeight * widthRatio);
            boolean crop = mFrameRenderVal.scaleType == SCALE_TYPE_CENTERCROP;
            // The XOR chooses the side to fit. Inside mode switches to fitting the height when
            // fitting the width overflows; crop mode switches exactly when it does not overflow.
            if ((finalShowHeight > viewHeight) != crop) {
                finalShowHeight = viewHeight;
                finalShowWidth = (int) (frameWidth * heightRatio);
                scale = heightRatio;
            } else {
                scale = widthRatio;
            }
            finalShowWidth = Math.min(finalShowWidth, viewWidth);
            finalShowHeight = Math.min(finalShowHeight, viewHeight);
            finalTextureWidth = viewWidth;
            finalTextureHeight = viewHeight;

            if (finalTextureWidth > 0 && finalTextureHeight > 0) {
                // A shown size within 5% of the view snaps to the full view; for example, 960 of
                // 1000 gives 0.96 and becomes 1000, trading a slight stretch for no thin bars.
                double disRatio = 0.05;
                float widthScale = (finalShowWidth / (float)finalTextureWidth);
                if (Math.abs(1.0f - widthScale) <=disRatio) {
                    finalShowWidth = finalTextureWidth;
                }
                float heightScale = (finalShowHeight / (float)finalTextureHeight);
                if (Math.abs(1.0f - heightScale) <=disRatio) {
                    finalShowHeight = finalTextureHeight;
                }
            }
            mFrameRenderVal.srcScale = scale;
            float displayScale = mFrameRenderVal.srcScale;
            if (mFrameRenderVal.supportGesture && mFrameRenderVal.textureScale > 1) {
                displayScale = mFrameRenderVal.textureScale * mFrameRenderVal.srcScale;
                mFrameRenderVal.frameShowWidth = mFrameRenderVal.frameShowWidth * displayScale;
                mFrameRenderVal.frameShowHeight *= displayScale;
                if (mFrameRenderVal.frameShowWidth > finalTextureWidth) {
                    finalShowWidth = finalTextureWidth;
                }
                if (mFrameRenderVal.frameShowHeight > finalTextureHeight) {
                    finalShowHeight = finalTextureHeight;
                }
            }
            // The local frameWidth/frameHeight now hold the source region: the shown size divided
            // by displayScale, capped at the real frame size.
            frameWidth = (int)(finalShowWidth / displayScale);
            frameHeight = (int)(finalShowHeight / displayScale);
            if (frameHeight > mFrameRenderVal.frameHeight) {
                frameHeight = mFrameRenderVal.frameHeight;
            }
            if (frameWidth > mFrameRenderVal.frameWidth) {
                frameWidth = mFrameRenderVal.frameWidth;
            }
        } else {
            // FITXY, or an unknown size, draws across the whole view. The source stays the full
            // frame because frameWidth is unchanged, so its offsets are zero.
            finalTextureWidth = viewWidth;
            finalTextureHeight = viewHeight;
            finalShowWidth = finalTextureWidth;
            finalShowHeight = finalTextureHeight;
        }
        // Centers the drawn rectangle; mViewRect, the main-thread copy, is what touch hit tests
        // use.
        int offsetX = (finalTextureWidth - finalShowWidth)/2;
        int offsetY = (finalTextureHeight -finalShowHeight)/2;
        final RectF viewRect = new RectF(offsetX,offsetY,finalTextureWidth - offsetX,finalTextureHeight - offsetY);
        // 更新渲染矩形参数
        mGLFrameRender.updateViewRect(viewRect);
        // 主线程
        mMainHandler.post(() -> mViewRect = viewRect);
        // Centers the source region inside the frame, in frame pixels.
        offsetX = (mFrameRenderVal.frameWidth - frameWidth)/2;
        offsetY = (mFrameRenderVal.frameHeight -frameHeight)/2;
        final Rect showRect = new Rect(offsetX,offsetY,
                mFrameRenderVal.frameWidth - offsetX,
                mFrameRenderVal.frameHeight - offsetY);
        // Keeps the frame point first under the pinch midpoint under the current midpoint: left =
        // anchor − (center − viewRect.left)/(srcScale·textureScale). For example, anchor 640,
        // center 500, left 0 and scale 2 give 640 − 250 = 390.
        if (zoomCenterMain != null && mFrameRenderVal.startZoomCenterInFrame != null) {
            showRect.offsetTo((int) (
                    mFrameRenderVal.startZoomCenterInFrame.x - (zoomCenterMain.x - viewRect.left)/(mFrameRenderVal.srcScale * mFrameRenderVal.textureScale)),
                    (int) (mFrameRenderVal.startZoomCenterInFrame.y - (zoomCenterMain.y - viewRect.top)/(mFrameRenderVal.srcScale * mFrameRenderVal.textureScale)));
        }
        // 更新渲染画面矩形参数
        mGLFrameRender.updateShowRect(showRect);

    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
        return false;
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        return;
    }

    /**
     * 功能说明: 获取图片宽度
     * @return
     */
    public int getPicWidth() {
        return mPicFrameWidth;
    }

    /**
     * 功能说明: 获取图片高度
     * @return
     */
    public int getPicHeight() {
        return mPicFrameHeight;
    }

    /**
     * 获取最后一次收到的图片时间
     * @return
     */
    public long getPicFrameTime() {
        return mPicFrameTime;
    }

    /**
     * 是否没有画面显示
     * @return true代表没有画面显示
     */
    public boolean isPicEmpty() {
        // True before the first frame and after clear, because both leave the size at zero.
        return mPicFrameWidth <= 0 || mPicFrameHeight <= 0;
    }

    /**
     * 功能说明: 是否自动镜像，外部重写使用
     * @return
     */
    protected boolean autoMirror() {
        // Consulted only under MIRROR_AUTO; subclasses override it to decide mirroring.
        return false;
    }

    /**
     * Called on the render thread with the key passed to notifyFrameReady; returning null skips
     * the render.
     */
    protected abstract RawFrame getFrame(Object frameKeyObj);
    protected abstract Bitmap getDrawingBitmap();
    /**
     * Called on the main thread with VISIBLE or GONE whenever updateTextureVisibility sees a
     * change.
     */
    protected abstract void onTextureVisibilityChanged(int visibility);
    protected abstract void onLayoutTureView(int offsetX, int offsetY, int textureWidth, int textureHeight);

    /**
     * Turns touches into render-thread posts. A single pointer drags the source rectangle, and two
     * pointers pinch-zoom between SCALE_MIN and SCALE_MAX.
     */
    private class CRTextureView extends TextureView {


        private static final int MODE_NULL = 0; // 初始状态
        private static final int MODE_DRAG = 1; // 移动模式
        private static final int MODE_ZOOM = 2; // 缩放模式
        private static final int MODE_UNABLE = 3; // 无效模式
        private static final float SCALE_MAX = 4.0f; // 最大缩放倍数
        private static final float SCALE_MIN = 1.0f; // 最小缩放倍数

        private int mMode = MODE_NULL;
        private double mZoomStartDist = 0;  // 开始缩放的距离
        private PointF mStartPoint = new PointF();      // 移动起始坐标点

        public CRTextureView( Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            // Recomputes with whatever surface size the render thread holds when this post runs.
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            // 渲染线程处理，一定要放在渲染线程处理
            mRenderHandler.post(() -> updateTextureViewSizeInRender());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With gestures off, touches get default TextureView handling.
            if (!mSupportGesture) return super.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Touches outside the drawn image are not consumed, so they can reach other
                    // handlers.
                    if (mViewRect == null || !mViewRect.contains(event.getX(),event.getY())) {
                        return super.onTouchEvent(event);
                    }
                    if (mMode == MODE_NULL) {
                        mMode = MODE_DRAG;
                        mStartPoint.set(event.getX(), event.getY());
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (mMode == MODE_ZOOM) {
                        onZoom(event);
                    } else if(mMode == MODE_DRAG) {
                        onDrag(event);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mMode = MODE_NULL;
                    return true;
                case MotionEvent.ACTION_POINTER_DOWN:    // 多点触控的第二个点按下
                    if (mViewRect == null || !mViewRect.contains(event.getX(),event.getY())) {
                        return super.onTouchEvent(event);
                    }
                    if (mMode == MODE_UNABLE || mMode == MODE_ZOOM) {
                        return true;
                    }
                    onZoomStart(event);
                    return true;
                case MotionEvent.ACTION_POINTER_UP:      // 多点触控的非第一个点抬起
                    // Any extra pointer lifting ends the gesture. The remaining finger's moves are
                    // then ignored until a new ACTION_DOWN.
                    mMode = MODE_NULL;
                    return true;

                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_EXIT:
                case MotionEvent.ACTION_HOVER_MOVE:
                default:
                    break;
            }
            return super.onTouchEvent(event);
        }

        /**
         * Stores the start distance on the main thread, and the render thread maps the midpoint
         * into frame coordinates. For example, showRect.left 280, viewRect.left 0, midpoint x 500
         * and combined scale 2 give 280 + 250 = 530.
         */
        public void onZoomStart(MotionEvent event) {
            if (event.getPointerCount() < 2) return;
            mMode = MODE_ZOOM;
            mZoomStartDist = spacing(event);
            float xC = (event.getX(0) + event.getX(1)) / 2;
            float yC = (event.getY(0) + event.getY(1)) / 2;
            PointF curZoomCenter = new PointF(xC,yC);
            mRenderHandler.post(() ->{
                if (mGLFrameRender == null) return;
                mFrameRenderVal.startZoomCenter = new PointF(xC,yC);
                mFrameRenderVal.zoomStartTextureScale = mFrameRenderVal.textureScale;
                RectF viewRect = mGLFrameRender.getViewRect();
                Rect showRect = mGLFrameRender.getShowRect();
                // 记录缩放中心在帧中的位置
                mFrameRenderVal.startZoomCenterInFrame = new PointF(
                        showRect.left + (curZoomCenter.x - viewRect.left)/(mFrameRenderVal.srcScale * mFrameRenderVal.textureScale),
                        showRect.top + (curZoomCenter.y - viewRect.top)/(mFrameRenderVal.srcScale * mFrameRenderVal.textureScale));
            });
        }

        /**
         * The zoom is the distance ratio since the pinch started, times the scale at start,
         * clamped to 1..4. For example, 200 → 300 px gives 1.5; from a start scale of 2 this gives
         * 3, and from 3 it gives 4.5, clamped to 4.
         */
        public void onZoom(MotionEvent event) {
            if (event.getPointerCount() < 2) return;
            float newDist = (float)spacing(event);
            float scale =  (float)(newDist/ mZoomStartDist);
            float xC = (event.getX(0) + event.getX(1)) / 2;
            float yC = (event.getY(0) + event.getY(1)) / 2;
            final PointF curZoomCenter = new PointF(xC,yC);
            mRenderHandler.post(() ->{
                // 设置缩放比例
                float textureScale = mFrameRenderVal.zoomStartTextureScale * scale;
                if (textureScale < SCALE_MIN) {
                    textureScale = SCALE_MIN;
                } else if (textureScale > SCALE_MAX) {
                    textureScale = SCALE_MAX;
                }
                setTextureScaleInRender(textureScale,curZoomCenter);
            });
        }

        /**
         * Finger motion in view pixels becomes frame pixels by dividing by the combined scale. The
         * sign is start minus current, so moving 100 px right at scale 2 shifts the source
         * rectangle 50 left and the content follows the finger.
         */
        public void onDrag(MotionEvent event) {
            float disX = mStartPoint.x - event.getX();
            float disY = mStartPoint.y - event.getY();
            mStartPoint.x = event.getX();
            mStartPoint.y = event.getY();
            mRenderHandler.post(() ->{
                if (mGLFrameRender == null) return;
                Rect showRect = mGLFrameRender.getShowRect();
                float currScale = mFrameRenderVal.srcScale * mFrameRenderVal.textureScale;
                showRect.offset((int)(disX/currScale), (int)(disY/currScale));
                mGLFrameRender.updateShowRect(showRect);
            });
        }

        /**
         * 计算两个触摸点之间的距离
         * @param event 事件
         * @return 返回两点之间的距离
         */
        private float spacing(MotionEvent event) {
            // Euclidean distance between the first two pointers; 0 when fewer than two are down.
            if (event.getPointerCount() >= 2) {
                float x = Math.abs(event.getX(0) - event.getX(1));
                float y = Math.abs(event.getY(0) - event.getY(1));
                return (float) Math.sqrt(x * x + y * y);
            }
            return 0f;
        }

    }
}
