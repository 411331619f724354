/*
 * Pairs each Handler with its own newly started HandlerThread, so work posted to it runs off the
 * caller's thread. The static factories create and start the thread, then bind the handler to that
 * thread's Looper, optionally with a Callback or a priority. destroy() ends the thread's loop and
 * drops the reference to it.
 */
package com.norravo.tool;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * 线程与Handler组合的工具类
 */
public class ThreadHandler extends Handler {

    private static final String TAG = "ThreadHandler";

    /**
     * Set once by the constructor and cleared by destroy(), so a second destroy() returns early.
     */
    private HandlerThread mThread = null;

    public static final ThreadHandler createHandler() {
        return createHandler(TAG);
    }

    public static final ThreadHandler createHandler(String name) {
        HandlerThread thread = createThread(name);
        return new ThreadHandler(thread);
    }

    /**
     * priority is a thread priority of android.os.Process, e.g. THREAD_PRIORITY_DISPLAY.
     */
    public static final ThreadHandler createHandler(String name, int priority) {
        HandlerThread thread = createThread(name, priority);
        return new ThreadHandler(thread);
    }

    public static final ThreadHandler createHandler(Callback callback) {
        return createHandler(TAG, callback);
    }

    public static final ThreadHandler createHandler(String name, Callback callback) {
        HandlerThread thread = createThread(name);
        return new ThreadHandler(thread, callback);
    }

    private static HandlerThread createThread(String threadName) {
        // Without an explicit priority, threads get the default priority.
        return createThread(threadName, android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    private static HandlerThread createThread(String threadName, int priority) {
        Log.d(TAG, "createThread:" + threadName);
        HandlerThread thread = new HandlerThread(threadName, priority);
        // The thread must be started before the constructor calls getLooper(), which waits for the
        // looper of a started thread and returns null for an unstarted one.
        thread.start();
        return thread;
    }

    private ThreadHandler(HandlerThread thread) {
        super(thread.getLooper());
        mThread = thread;
    }

    private ThreadHandler(HandlerThread thread, Callback callback) {
        super(thread.getLooper(), callback);

        mThread = thread;
    }

    public void destroy() {
        if (mThread == null) {
            return;
        }
        // Quitting the looper discards pending messages and ends the thread's loop, so work posted
        // afterwards no longer runs.
        mThread.getLooper().quit();
        mThread.quit();
        mThread = null;
    }
}
