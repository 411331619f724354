/*
 * Owns a single CRGLESContext that lives on a dedicated handler thread, so all GL work for it runs
 * on that thread. The singleton creates its context without sharing and blocks the caller until
 * creation is done. makeCurrent(Runnable) and runOnGLThread queue tasks on that thread, which runs
 * them in posting order. release queues teardown behind any pending tasks, then destroys the
 * thread from the main looper.
 */
package com.norravo.tool;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;

// 管理EGLContext
public class CRGLEnv {
    private static CRGLEnv mInstance;

    private CRGLESContext mGLESContext = null;

    private ThreadHandler mThreadHandler = null;
    
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Object mFrameSyncObject = new Object();     // 用于等待上下文创建

    private String tag = "CRGLEnv";

    protected CRGLEnv(){
        mThreadHandler = ThreadHandler.createHandler(tag);
    }

    private CRGLEnv(String tag) {
        this.tag = tag;
        mThreadHandler = ThreadHandler.createHandler(tag);
    }

    /**
     * The first call blocks the caller until the GL thread has created the base context.
     */
    public synchronized static CRGLEnv getInstance(){
        if(mInstance == null){
            mInstance = new CRGLEnv("CRGLEnvBase");
            mInstance.initGLESContext();
        }
        return mInstance;
    }

    private synchronized void initGLESContext(){
        initGLESContext(EGL14.EGL_NO_CONTEXT, true);
    }

    public synchronized void initGLESContext(EGLContext share_context) {
        initGLESContext(share_context, false);
    }

    /**
     * Creation runs on the GL thread. When sync is true, the caller waits on mFrameSyncObject
     * until the worker notifies it after assigning mGLESContext.
     */
    public synchronized void initGLESContext(EGLContext share_context, boolean sync){
        mThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mGLESContext = CRGLESContext.createGLContext(share_context);
                if (sync) {
                    synchronized (mFrameSyncObject) {
                        try {
                            mFrameSyncObject.notifyAll();
                        }catch(Exception ex){}
                    }
                }
            }
        });

        // 等待上下文创建
        if(sync){
            synchronized (mFrameSyncObject){
                // Skips the wait when the worker has already published a context before the caller
                // reaches this block.
                if(getEGLContext() == null){
                    try{
                        mFrameSyncObject.wait();
                    }catch(Exception ex){}
                }
            }
        }
    }

    public synchronized EGLContext getEGLContext(){
        return mGLESContext == null ? null : mGLESContext.getEGLContext();
    }

    protected synchronized void makeCurrent(){
        makeCurrent("CRGLEnv");
    }

    /**
     * A null mGLESContext or an EGL exception is logged rather than thrown. The message shows
     * whether the call came from a thread other than the GL thread.
     */
    private synchronized void makeCurrent(String token){

        try {
            if(!mGLESContext.makeCurrent(token)){
                CRLog.w("makeCurrent GLESContext:" + getEGLContext() + " option:" + token + " fail");
            }
        } catch (Exception ex) {
            if(Looper.myLooper() != mThreadHandler.getLooper()){
                CRLog.w("makeCurrent not in CRGLEnv thread, GLESContext:" + getEGLContext() + " ex:" + ex.getMessage());
            }else {
                CRLog.w("makeCurrent GLESContext:" + getEGLContext() + " ex:" + ex.getMessage());
            }
        }
    }

    // 在CRGLEnv的线程中执行exec.run
    public synchronized void makeCurrent(Runnable exec){
        // Binds the context on the GL thread right before exec runs, so exec always sees it
        // current.
        mThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                makeCurrent();

                exec.run();
            }
        });
    }

    /**
     * Does not call makeCurrent, so the task runs with whatever context is current on the GL
     * thread.
     */
    public synchronized void runOnGLThread(final Runnable runnable) {
        mThreadHandler.post(() -> runnable.run());
    }

    // 在GL线程中释放
    public synchronized void release(){
        // 在mThreadHandler中排在已有任务之后执行
        mThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check covers a release after creation failed or after an earlier
                // release.
                if(mGLESContext != null)
                    mGLESContext.release();

                // 线程中释放上下文
                mGLESContext = null;

                // 在主线程中销毁GL临时线程
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mThreadHandler.destroy();
                    }
                });
            }
        });
    }
}
