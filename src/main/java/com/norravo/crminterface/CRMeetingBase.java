/*
 * Reference-counts the base native layer. The first init prepares the meeting helper and loads the
 * CloudMeeting library, then sends the SDK parameters. It resolves the app folder, derives the
 * UserCfg.ini path there, starts the native base and the GL environment, and copies a segmentation
 * model asset into the folder. Later inits only raise the count, and uninit stops the native base
 * once the count reaches zero. The resolved path and cfg path are kept for GetAppPath and
 * GetUsrPCID.
 */
package com.norravo.crminterface;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;
import com.norravo.tool.AndroidTool;
import com.norravo.tool.CRGLEnv;
import com.norravo.tool.CRLog;
import com.norravo.tool.MeetingHelper;
import com.norravo.ui_common.OEMInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public final class CRMeetingBase {
	/**
	 * Cached result of the native PC ID lookup; stays null until first fetched after init.
	 */
	private static String UsrPCID = null;
    private static volatile int mInitCount = 0;
    /**
     * Ends with "/" once init has run, so file names can be appended directly.
     */
    private static volatile String mAppPath = "";
    private static volatile String mCfgFilePath = "";
	private CRMeetingBase() {

	}

    /**
     * Prefers the app-specific external files folder. When write permission is granted, it first
     * moves UserCfg.ini there from the older shared-storage folder. If external storage is
     * unavailable, getExternalFilesDir returns null and the exception lands in the catch. The
     * method then falls back to a private internal folder.
     */
    private static String getAppPath(Context ctx){
        if(ctx == null){
            Log.w("CRMeetingBase", "getAppPath context is null");
            return "";
        }
        String AppPath = "";
        String appName = AndroidTool.getAppName(ctx);
        try {
            File appfolder = ctx.getExternalFilesDir(appName);
            File appfolder2 = new File(appfolder.getAbsolutePath());

            File appfolder1 = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + appName);
            PackageManager pm = ctx.getPackageManager();
            // move the config from the old shared-storage folder into the app-specific folder
            if (PackageManager.PERMISSION_GRANTED == pm
                    .checkPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            ctx.getPackageName())) {
                // Only UserCfg.ini is copied; the old folder is then removed recursively.
                if (appfolder1.exists()) {
                    copyFile(appfolder1.getAbsolutePath() + "/UserCfg.ini", appfolder2.getAbsolutePath() + "/UserCfg.ini");
                    deleteDirectory(appfolder1);
                }
            }

            // Returns here only when the folder exists or could be created; otherwise the internal
            // fallback is used.
            if (AndroidTool.checkAndMakeDir(appfolder2) == true) {
                AppPath = appfolder2.getAbsolutePath() + "/";
                return AppPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File appfolder = ctx.getDir(appName, Context.MODE_PRIVATE);
        AndroidTool.checkAndMakeDir(appfolder);
        AppPath = appfolder.getAbsolutePath() + "/";
        return AppPath;
    }

    /**
     * Copies in 1 KB chunks and overwrites any existing target. It returns false on any exception,
     * such as a missing source. Both streams are closed in the finally block whatever the outcome.
     */
    public static boolean copyFile(String oldPath,String newPath){
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            inStream = new FileInputStream(new File(oldPath));
            File newf = new File(newPath);
            if (!newf.exists()) {
                newf.createNewFile();
            }
            fs = new FileOutputStream(newf);

            byte[] buffer = new byte[1024];
            int byteread;
            // read returns -1 at end of stream, which ends the loop.
            while ( (byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer,0,byteread);
            }
            fs.flush();
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally{
            try {
                if(inStream!=null) inStream.close();
                if(fs!=null) fs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes depth-first, children before the directory itself, because File.delete fails on a
     * non-empty directory.
     */
    private static void deleteDirectory(File f){
        if (f.isDirectory()){
            String[] child = f.list();
            for (int i = 0; i <child.length; i++)
                deleteDirectory(new File(f,child[i]));
        }
        f.delete();
    }

    private static native void setSDKParams(HashMap<String,String> sdkparams);

    public static native byte[] GetLastLogData();

    private static native void initMeetingBase(String pszRootPath,String pszCfgPath,boolean brecordVer);

    /**
     * The order matters. The library must be loaded before the first native call (setSDKParams).
     * SDK parameters go in before initMeetingBase, and mCfgFilePath is built from the resolved
     * mAppPath.
     */
    public static void init(Context ctx, HashMap<String,String> sdkparams, boolean brecordver){
        if(mInitCount <= 0){
            MeetingHelper.getInstance().init(ctx, OEMInfo.getOEMName());
            ReLinker.loadLibrary(ctx, "CloudMeeting");
            Log.i("STMeeting","loadLibrary CloudMeeting");
            MeetingHelper.getInstance().meetLibsLoad(true);
            CRMeetingBase.setSDKParams(sdkparams);
            mAppPath = getAppPath(ctx);
            mCfgFilePath = mAppPath+"UserCfg.ini";
            CRMeetingBase.initMeetingBase(mAppPath, mCfgFilePath, brecordver);
            CRGLEnv.getInstance();
            File file = new File(mAppPath + "/portrait_pp_humansegv2_mobile_192x192.nb");
            // The model file is copied from the app assets into the app folder on every first
            // init.
            boolean copyRst = AndroidTool.copyAssert(ctx, file.getAbsolutePath(), "portrait_pp_humansegv2_mobile_192x192.nb");
            CRLog.i("copyAssert portrait_pp_humansegv2_mobile_192x192.nb rslt:"+copyRst+" exists:"+file.exists());
        }
        // Counted on every call, the first included, so each init needs one matching uninit.
        mInitCount++;
    }

    public static void uninit(){
        mInitCount--;
        // The native base is stopped whenever the count is zero or below after the decrement.
        if(mInitCount <= 0)
            uninitMeetingBase();
    }

    public static boolean hasInit(){
        return mInitCount > 0;
    }

    private static native void uninitMeetingBase();

    public static native void UninitLogInBase();

    private static native String GetUsrPCID(String cfgpathname);

    /**
     * Fetched lazily, and only after init. Before init it returns whatever is cached, initially
     * null. An empty result is fetched again on the next call.
     */
    public static String GetUsrPCID() {
		if (TextUtils.isEmpty(UsrPCID) && hasInit()) {
			UsrPCID = GetUsrPCID(mCfgFilePath);
		}
		return UsrPCID;
	}

    /**
     * Returns "" until init has resolved the folder.
     */
    public static String GetAppPath(){
        return mAppPath;
    }

    public static native String coverToDisplayFormat(String password);
}
