/*
 * Detects main-thread blocking with a watchdog that runs on a background HandlerThread. A
 * Choreographer frame callback re-arms BlockMonitor every 20 frames. removeMonitor() measures the
 * time since the monitor was last armed and reports it when at least one second has passed, then
 * startMonitor() arms it again. While the monitor is armed, a runnable on the monitor thread
 * re-posts itself with a doubling delay and dumps thread stacks.
 */
package com.norravo.ui_common.apm;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class BlockDetectUtil {

    /**
     * 设置卡顿监听
     *
     * @param blockListener 卡顿监听回调
     */
    public static void setBlockListener(IBlockListener blockListener) {
        BlockMonitor.sInstance.setBlockListener(blockListener);
    }

    /**
     * 开启卡顿监测
     */
    public static void start() {
        // 主线程刷新检测，这里设置为20帧为一个检测周期
        Choreographer.getInstance().postFrameCallback(choreographerCb);

        // 非侵入检测方式，检测主线程循环耗时时长
        MainLoopBlockCheck.sInstance.start();
    }

    /**
     * 停止卡顿及校验
     */
    public static void stop() {
        // Removes only the frame callback. The monitor that was armed last is not disarmed here.
        Choreographer.getInstance().removeFrameCallback(choreographerCb);
    }

    private static Choreographer.FrameCallback choreographerCb = new Choreographer.FrameCallback() {
        long lastFrameTimeNanos = 0;
        long currentFrameTimeNanos = 0;
        long frameNum = 0;

        @Override
        public void doFrame(long frameTimeNanos) {

            frameNum++;
            // The first frame seeds the previous timestamp, so the first difference is zero rather
            // than the absolute frame time.
            if (lastFrameTimeNanos == 0) {
                lastFrameTimeNanos = frameTimeNanos;
            }
            currentFrameTimeNanos = frameTimeNanos;
            long diff = currentFrameTimeNanos - lastFrameTimeNanos;

            long timeDiffMs = TimeUnit.MILLISECONDS.convert(diff, TimeUnit.NANOSECONDS);
            lastFrameTimeNanos = currentFrameTimeNanos;

            // At 60 fps, 20 frames take about 333 ms, so while frames keep arriving the monitor is
            // re-armed before its first 1000 ms check. If the main thread stalls, no frames arrive
            // and the armed monitor keeps running.
            if (frameNum >= 20) {
                frameNum = 0;
                // 同时调用removeMonitor() & startMonitor()，可能会有部分误差
                BlockMonitor.sInstance.removeMonitor();
                BlockMonitor.sInstance.startMonitor();
            }

            // A frame callback fires only once, so it is posted again on every frame until stop()
            // removes it.
            Choreographer.getInstance().postFrameCallback(this);

        }
    };

    public interface IBlockListener {
        /**
         * 卡顿事件回调方法
         * @param ms 卡顿时长(秒)
         */
        void onBlock(long ms);
    }

    private static class MainLoopBlockCheck {

        private static MainLoopBlockCheck sInstance = new MainLoopBlockCheck();

        private Handler mHandler = new Handler(Looper.getMainLooper());
        private long mLastTime = 0;

        private Runnable mRefreshTask = new Runnable() {
            @Override
            public void run() {

                long now = System.currentTimeMillis();
                // Whole seconds since the previous run. The value is about 1 while the main thread
                // is free, because the task re-posts itself every second.
                long loopDiffTime = (now - mLastTime) / 1000;
                long logTime = mLastTime;
                mLastTime = now;

                mHandler.postDelayed(mRefreshTask,1000);

            }
        };

        void start() {
            mHandler.post(mRefreshTask);
        }
    }

    private static class BlockMonitor {

        private static BlockMonitor sInstance = new BlockMonitor();
        private HandlerThread mBlockThread = new HandlerThread("block_monitor");
        private Handler mBlockHandler;
        /**
         * volatile so a write made by startMonitor() or removeMonitor() is visible to whichever
         * thread next reads the flag.
         */
        private volatile boolean mIsStartMonitor = false;

        private long mStartMs = 0;
        /**
         * Delay before the next watchdog run. It doubles on each run and is reset to 1000 by
         * startMonitor().
         */
        private long mBlockCheckStepTime = 1000;

        private IBlockListener mBlockListener = null;

        private BlockMonitor() {
            mBlockThread.start();
            mBlockHandler = new Handler(mBlockThread.getLooper());
        }

        void setBlockListener(IBlockListener blockListener) {
            mBlockListener = blockListener;
        }

        void startMonitor() {
            // 初始化状态
            mBlockCheckStepTime = 1000;
            // 检测周期为1秒
            mBlockHandler.postDelayed(mBlockHandlerRunnable, 1000);
            mIsStartMonitor = true;
            mStartMs = System.currentTimeMillis();
        }

        void removeMonitor() {

            // The first 20-frame cycle calls removeMonitor() before any startMonitor(). This guard
            // keeps that call from reporting a duration measured from an mStartMs of zero.
            if (mIsStartMonitor) {
                // 首先进行卡顿耗时计算
                autoHandleBlock();

                // 再进行状态的复位
                mBlockHandler.removeCallbacks(mBlockHandlerRunnable);
            }
            mIsStartMonitor = false;

        }

        /**
         * 主线程发生卡顿，自动计算卡顿时长
         */
        private void autoHandleBlock() {

            long nowMs = System.currentTimeMillis();

            // 卡顿时间(秒)
            long timeSec = (nowMs - mStartMs) / 1000;
            if (timeSec >= 1) {
                if (mBlockListener != null) {
                    mBlockListener.onBlock(timeSec);
                }
                printAllThread();
            }
        }

        private Runnable mBlockHandlerRunnable = new Runnable() {
            @Override
            public void run() {

                // Trace from arming: the run at 1 s has step 1000, so there is no dump. The runs
                // at 2, 4, 8 and 16 s have steps 2000 to 16000 and dump. From the run at 32 s on,
                // the step is beyond 16000, so the runs only reschedule until removeMonitor()
                // cancels them.
                if (mBlockCheckStepTime >= 2000 && mBlockCheckStepTime <= 16000) {
                    printAllThread();
                }

                // 设定新的检测时间
                mBlockHandler.postDelayed(mBlockHandlerRunnable, mBlockCheckStepTime);
                mBlockCheckStepTime = mBlockCheckStepTime + mBlockCheckStepTime;
            }
        };

        private void printAllThread() {
            Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();

            // 需要打印一下主线程的堆栈信息
            Thread mainThread = Looper.getMainLooper().getThread();
            // Adds or replaces the main thread's entry, so the main thread is always among the
            // dumped threads.
            allStackTraces.put(mainThread,mainThread.getStackTrace());

            StringBuilder sb = new StringBuilder();
            Set<Thread> threads = allStackTraces.keySet();
            for(Thread thread : threads) {

                // The stack is read again here instead of using the map value, so each trace
                // reflects the moment of printing.
                StackTraceElement[] stackTrace = thread.getStackTrace();
                sb.append("threadName=").append(thread.getName()).append("|Priority=").append(thread.getPriority()).append(": ");

                int stackTraceLength = stackTrace.length;
                for (int x = 0; x < stackTraceLength; x++) {
                    sb.append(stackTrace[x].toString());
                    sb.append("\n\t");
                }

                if (sb.length() > 0) {
                    sb.setLength(0);
                }
            }

        }

    }
}
