/*
 * Formats log messages with java.util.Formatter and sends them to a native writer at priority 0
 * (d) up to 3 (e). Messages are dropped until CRMeetingBase has been initialized.
 */
package com.norravo.crminterface;

import com.norravo.ui_common.OEMInfo;

import java.util.Formatter;

public final class CRMLog {
	public static void d(String format, Object... args) {
		writeLog(0, format, args);
	}

	public static void i(String format, Object... args) {
		writeLog(1, format, args);
	}

	public static void w(String format, Object... args) {
		writeLog(2, format, args);
	}

	public static void e(String format, Object... args) {
		writeLog(3, format, args);
	}

	private static void writeLog(int priority, String format, Object... args) {
        // The native writer lives in the library that CRMeetingBase.init loads, so earlier calls
        // must return here.
        if(!CRMeetingBase.hasInit()){
            return;
        }
        try {
            Formatter fmter = new Formatter();
            format = fmter.format(format, args).toString();
            // Under the "DMB" OEM, one fixed word in the formatted text is replaced with the OEM
            // name.
            if(OEMInfo.getOEMName().equals("DMB")){
                if(format.contains("cloudroom")){
                    format = format.replace("cloudroom", "DMB");
                }
            }
        } catch (Exception e) {
            // If formatting fails, the error is logged through e(), and the unformatted pattern is
            // still written below.
            e.printStackTrace();
            e("log format ex:%s", e.getMessage());
        }
		writeLog(priority, format);
	}

	private static native void writeLog(int priority, String message);
}
