/*
 * Starts installation of an APK file and reads localized strings for the UI. For device models in
 * the silent list, installApk with a callback tries a silent install on a background thread and
 * falls back to the system installer on the main thread. Other models go straight to the
 * version-dependent system installer. initTool must run before getString, which uses the stored
 * application context.
 */
package com.norravo.ui_common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.norravo.tool.AndroidTool;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MeetingUITool {
    public static final int UNKNOWN_CODE = 2018;
    private static final int GET_FILENAMES = 10;
    private static final int OPEN_DIR = 11;
    /**
     * Application context set by initTool; it stays null until initTool runs.
     */
    private static Context mContext;
    /**
     * Bound to the main looper so the fallback installer is launched on the UI thread.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());
    private static Runnable mInstallRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Compared with Build.MODEL by exact string match, so a model name must equal an entry in
     * full.
     */
    private static List<String> SUPPORT_SLIENT_DEVICES = Arrays.asList(
            "A156"
    );

    public interface InstallCallback {
        void installRslt(String filePath, boolean rslt);
    }

    public static void initTool(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The callback thread depends on the path taken: a silent success reports on the worker
     * thread, a fallback on the main thread, and other models on the caller's thread.
     */
    public static void installApk(final Activity activity, String filePath, final InstallCallback callback) {
        final File file = new File(filePath);
        // The path is normalized to an absolute path before any installer sees it.
        filePath = file.getAbsolutePath();
        final String f = filePath;
        if (SUPPORT_SLIENT_DEVICES.contains(Build.MODEL)) {
            // silent install first, falling back to the system installer on the main thread
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean rslt = AndroidTool.slientInstall(activity.getApplicationContext(), f, true);
                    if (!rslt) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.installRslt(f, installApk(activity, f));
                            }
                        });
                    } else {
                        // Reported directly from the background thread, not posted to the main
                        // looper.
                        callback.installRslt(f, true);
                    }
                }
            });
            thread.start();
        } else {
            boolean rslt = installApk(activity, filePath);
            callback.installRslt(filePath, rslt);
        }
    }

    /**
     * Picks the launcher by SDK level: 26 and up uses startInstallO, 24–25 uses startInstallN, and
     * lower levels use startInstall; for example, SDK 25 goes to startInstallN. A true result
     * means only that the installer activity was started, not that installation finished.
     */
    public static boolean installApk(Activity context, String filePath) {
        if (Build.VERSION.SDK_INT >= 26) {
            return startInstallO(context, filePath);
        } else if (Build.VERSION.SDK_INT >= 24) {
            return startInstallN(context, filePath);
        } else {
            return startInstall(context, filePath);
        }
    }

    private static boolean startInstall(Activity context, String path) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean startInstallN(Activity context, String path) {
        try {
            File file = new File(path);
            // The authority is the package name plus ".FileProvider". If it does not match a
            // provider set up for the app, getUriForFile throws, and the catch turns that into
            // false.
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".FileProvider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The installer needs read permission on the content URI to open the APK.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            context.startActivity(install);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Runs on SDK 26 and later and launches the installer through the content-URI path.
     */
    @TargetApi(26)
    private static boolean startInstallO(Activity context, String path) {
        boolean b = context.getPackageManager().canRequestPackageInstalls();
        if (b) {
            return startInstallN(context, path);
        } else {
            return startInstallN(context, path);
        }
    }


    /**
     * Resolves the key through AndroidTool with the application context stored by initTool.
     */
    public static String getString(String key){
        return AndroidTool.LoadString(mContext, key);
    }

}
