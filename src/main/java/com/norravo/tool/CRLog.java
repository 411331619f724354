/*
 * Static logging front end. Each level method formats its arguments with java.util.Formatter and
 * passes the text to writeLog. While CAN_LOG is false, the message goes to Android's Log under the
 * tag "CRLog" with a level prefix. Once it is true, empty messages are dropped, a word is
 * replaced, and the text goes to the native javaLog with the level's ordinal.
 */
package com.norravo.tool;

import android.text.TextUtils;
import android.util.Log;

import java.util.Formatter;

public class CRLog {

    protected static boolean CAN_LOG = false;

    /**
     * The ordinals 0 to 4 are what javaLog receives, so reordering these constants changes the
     * levels the native side sees.
     */
    private enum LOG_LEVEL {
        DEBUG, TRACE, WARN, ERR, CRIT
    }

    public static void d(String format, Object... args) {
        writeLog(LOG_LEVEL.DEBUG, format, args);
    }

    public static void t(String format, Object... args) {
        writeLog(LOG_LEVEL.TRACE, format, args);
    }

    public static void w(String format, Object... args) {
        writeLog(LOG_LEVEL.WARN, format, args);
    }

    public static void e(String format, Object... args) {
        writeLog(LOG_LEVEL.ERR, format, args);
    }

    /**
     * Logs at DEBUG, the same level as d.
     */
    public static void i(String format, Object... args) {
        writeLog(LOG_LEVEL.DEBUG, format, args);
    }

    private static void writeLog(LOG_LEVEL level, String format, Object... args) {
        try {
            Formatter formatter = new Formatter();
            String result = formatter.format(format, args).toString();
            boolean isInit = CAN_LOG;
            if (!isInit) {
                Log.i("CRLog", level.toString() +":"+ result);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            result = result.replace("cloudroom", "RTC");

            int levelOrdinal = level.ordinal();
            javaLog(levelOrdinal, result);
        } catch (Exception e) {
            Log.w("CRLog", "format:" + format + " ex:" + e.getMessage());
            e.printStackTrace();

            // Runs whether or not CAN_LOG is set, so a formatting error reaches the native logger
            // even before logging is enabled.
            javaLog(level.ordinal(), "writeLog ex:" + e.getMessage());
        }
    }

    private static native void javaLog(int level, String info);
}
