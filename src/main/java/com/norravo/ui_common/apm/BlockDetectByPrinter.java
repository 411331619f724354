/*
 * Detects main-thread stalls by installing a Printer as the main Looper's message logger. The
 * looper prints one line before and one after each message it dispatches, and those lines start
 * and stop the LogMonitor timer around every message.
 */
package com.norravo.ui_common.apm;

import android.os.Looper;
import android.util.Printer;

/**
 * 利用主线程日志打印检测主线程是否发生卡顿，任务处理时间超过设置时间，即被认为有卡顿
 */
public class BlockDetectByPrinter {

    /**
     * 开启卡顿检测
     */
    public static void start() {

        Looper.getMainLooper().setMessageLogging(new Printer() {

            private static final String START = ">>>>> Dispatching";
            private static final String END = "<<<<< Finished";


            @Override
            public void println(String x) {
                // Matches on the prefix only, because the rest of each logged line names the
                // specific message.
                if (x.startsWith(START)) {
                    LogMonitor.getInstance().startMonitor();
                }

                if (x.startsWith(END)) {
                    LogMonitor.getInstance().removeMonitor();
                }
            }
        });
    }


}
