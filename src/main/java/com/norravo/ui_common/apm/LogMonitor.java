/*
 * Detects main-thread stalls by using a delayed task on a private HandlerThread. A caller starts
 * the check before main-thread work and removes it afterwards. If the work takes longer than 1000
 * ms, the task runs and logs the stack.
 */
package com.norravo.ui_common.apm;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

/**
 * Main-thread stall monitor: startMonitor arms a check on its own thread; if removeMonitor does not
 * disarm it within BLOCK_MS, the main thread's stack is logged.
 */
public class LogMonitor {
    private static final String TAG = "LogMonitor";
    private static final long BLOCK_MS = 1000;
    private static final LogMonitor sInstance = new LogMonitor();
    private final Handler mHandler;

    private final Runnable mLogRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder("main thread blocked:\n");
            // The stack is read from the monitor thread when the timeout fires. It shows where the
            // main thread is stuck at that moment, not where the work began.
            for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                sb.append("\tat ").append(element).append('\n');
            }
            Log.w(TAG, sb.toString());
        }
    };

    private LogMonitor() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static LogMonitor getInstance() {
        return sInstance;
    }

    public void startMonitor() {
        mHandler.postDelayed(mLogRunnable, BLOCK_MS);
    }

    public void removeMonitor() {
        // removeCallbacks drops every pending post of this runnable, so one remove also cancels
        // several earlier starts.
        mHandler.removeCallbacks(mLogRunnable);
    }
}
