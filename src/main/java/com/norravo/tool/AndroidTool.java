package com.norravo.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers around the Android device, the app package and its resources.
 */
public class AndroidTool {
    private static final String TAG = "AndroidTool";

    private AndroidTool() {}

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 1.5 dp at density 3 gives 4.5 + 0.5 = 5. Negative values
        // don't round to nearest.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale + 0.5f;
    }

    /**
     * The versionName of the app, "" if it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest sets none.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            CRLog.w(TAG + " getVersion ex:" + e.getMessage());
            return "";
        }
    }

    /**
     * The language of the current locale, e.g. "zh" or "en".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Falls back to the JVM default locale when the configuration has none.
        return locale == null ? Locale.getDefault().getLanguage() : locale.getLanguage();
    }

    /**
     * The label of the app, or its package name when it has none.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        // An empty label counts as none.
        return label == null || label.length() == 0 ? context.getPackageName() : label.toString();
    }

    /**
     * The string resource of that name (e.g. an error enum's name), "" if there is none.
     */
    public static String LoadString(Context context, String resName) {
        if (context == null || resName == null) {
            return "";
        }
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        // getIdentifier gives 0 for an unknown name.
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * The id of a resource named as in code, e.g. "R.string.HOTLINE"; 0 if there is none.
     */
    public static int getResourceId(Context context, String rName) {
        // Needs exactly three dot-separated parts (prefix, type, name); "R.string.HOTLINE" looks
        // up string "HOTLINE". The prefix isn't checked.
        String[] parts = rName.split("\\.");
        if (parts.length != 3) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    /**
     * True when the directory exists or could be made.
     */
    public static boolean checkAndMakeDir(File dir) {
        // mkdirs also creates missing parents. A regular file at that path makes both checks
        // false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Copies the asset to destPath, replacing the file there.
     */
    public static boolean copyAssert(Context context, String destPath, String assetName) {
        // FileOutputStream truncates an existing file, and both streams close even when copying
        // fails.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            CRLog.w(TAG + " copyAssert " + assetName + " ex:" + e.getMessage());
            return false;
        }
    }

    /**
     * Installs the apk with the package manager command, without asking the user; only devices
     * that allow it succeed. bReplace keeps the data of the installed app.
     */
    public static boolean slientInstall(Context context, String apkPath, boolean bReplace) {
        try {
            // Given as an argument array, not one string, so a path with spaces stays a single
            // argument.
            Process process = Runtime.getRuntime().exec(bReplace ? new String[]{"pm", "install", "-r", apkPath}
                    : new String[]{"pm", "install", apkPath});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder result = new StringBuilder();
            String line;
            // All output is read before waitFor, so the process can't stall on a full pipe.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            process.waitFor();
            CRLog.i(TAG + " slientInstall " + apkPath + " result:" + result);
            // Success is judged from pm's printed text, not from the exit code.
            return result.toString().contains("Success");
        } catch (Exception e) {
            CRLog.w(TAG + " slientInstall ex:" + e.getMessage());
            return false;
        }
    }

    /**
     * The text as GBK can show it: characters GBK lacks become '?'.
     */
    public static String utf8ToGBK(String str) {
        Charset gbk = Charset.forName("GBK");
        return new String(str.getBytes(gbk), gbk);
    }

    public static String throwable2String(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static String getCurTimeStr(String format) {
        // A new formatter on each call, since SimpleDateFormat instances are not thread-safe.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    public static String CreateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * True when a process of the package runs in the foreground.
     */
    public static boolean isAppForground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android only this app's own processes are listed, so other packages read as
        // not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            // Matches on the process name, so only the package's main process counts, not ones
            // named "package:suffix".
            if (info.processName.equals(packageName)
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppBackground(Context context) {
        return AppStateHelper.checkAppBackground(context);
    }

    /**
     * The total memory of the device in MB, from /proc/meminfo; 0 if unknown.
     */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // The line looks like "MemTotal: 3891234 kB". Keeping only the digits leaves
                    // kB, and /1024 gives MB (about 3800).
                    return Long.parseLong(line.replaceAll("\\D+", "")) / 1024;
                }
            }
        } catch (Exception e) {
            CRLog.w(TAG + " getTotalMemory ex:" + e.getMessage());
        }
        return 0;
    }

    /**
     * The free memory of the device in MB.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, e.g. 2147483648 / 1048576 = 2048 MB.
        return mi.availMem / (1024 * 1024);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The diagonal of the screen in inches.
     */
    public static double deviceScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Real metrics include the system bars, so the size covers the whole panel.
        wm.getDefaultDisplay().getRealMetrics(dm);
        double x = dm.widthPixels / (double) dm.xdpi;
        double y = dm.heightPixels / (double) dm.ydpi;
        // Diagonal by Pythagoras over the sides in inches: a 3 by 4 inch panel gives 5.
        return Math.sqrt(x * x + y * y);
    }
}
