/*
 * Keeps one app-wide meeting state object. The first init call stores the application context and
 * SDK callback, configures IconToast, PermissionManager, AutoSizeConfig and OEMInfo, and registers
 * the object for activity lifecycle events. From then on the lifecycle callbacks keep a
 * creation-ordered list of live activities, which clearOthersActivity, getLastActivity and
 * terminalApp read or empty. UI parameters loaded by setUIParams sit in a name-keyed map that the
 * hide, value and localized-string lookups query. initMeetingBase starts the meeting SDK once, and
 * terminalApp finishes every tracked activity before ending the process.
 */
package com.norravo.meeting;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.norravo.crminterface.CRMeetingBase;
import com.norravo.ui_common.GsonUtil;
import com.norravo.ui_common.IconToast;
import com.norravo.ui_common.OEMInfo;
import com.norravo.ui_common.PermissionManager;
import com.norravo.usbcamera.USBCameraMonitor;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;

import org.json.JSONArray;

public class MeetingAppImpl implements Application.ActivityLifecycleCallbacks {
    private final static String TAG="MeetingApp";

    private Context mAppContext = null;
    private boolean mUILibrary = false;

    private static MeetingAppImpl mInstance = null;

    /**
     * Task id of the app's first task as seen during init; stays -1 if that lookup failed.
     */
    private int mMainTaskID = -1;

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static MeetingAppImpl getInstance() {
        if(mInstance == null) {
            mInstance = new MeetingAppImpl();
        }
        return mInstance;
    }

    public void init(final Context context, boolean isUILibrary, final CRMeetingSDKCallback sdkCallback) {
        // Only the first call with a non-null context takes effect, and later calls are ignored.
        // Any getter that uses mAppContext needs this to have run first.
        if(mAppContext != null || context == null) {
            return;
        }
        mUILibrary = isUILibrary;
        mAppContext = context.getApplicationContext();
        IconToast.getInstance().init(context, IconToast.ShowGravity.AUTO);
        // The cast needs the application context to be an Application; registering here is what
        // fills the activity lists below.
        Application application = (Application)mAppContext;
        application.registerActivityLifecycleCallbacks(this);
        PermissionManager.getInstance().setContext(mAppContext);
        AutoSizeConfig.getInstance().setCustomFragment(true);
        OEMInfo.init(mAppContext);
        IconToast.getInstance().init(mAppContext, IconToast.ShowGravity.AUTO);
        mCRMeetingSDKCallback = sdkCallback;
        // Takes the id from the first entry of getAppTasks(). If the list is empty or the lookup
        // throws, the exception is printed and mMainTaskID keeps -1.
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> taskList = activityManager.getAppTasks();
            mMainTaskID = taskList.get(0).getTaskInfo().id;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initMeetingBase() {
        // Runs at most once per SDK lifetime, because CRMeetingBase reports whether it is already
        // initialised.
        if(CRMeetingBase.hasInit())
            return;
        HashMap<String, String> configMap = new HashMap<>();
        configMap.put("Video_H264MinWidth", "1920");
        configMap.put("Video_H264MinHeight", "1088");
        configMap.put("DatEncType", "0");
        configMap.put("EnableHWEnc", "0");
        CRMeetingBase.init(getApplicationContext(), configMap, false);
        // Crash-report user data is tagged with the SDK's user id only when running as the full
        // app, not as a UI library.
        if(!isUILibrary()) {
            CrashReport.putUserData(MeetingAppImpl.getInstance().getApplicationContext(),
                    "UsrPCID", CRMeetingBase.GetUsrPCID());
        }
        if("KD852X".equals(Build.MODEL)) {
            USBCameraMonitor.setSupportUSBCamera(true);
        }
    }

    /**
     * UI parameters keyed by their name field, which is matched against UI_PARAMS.toString().
     */
    private HashMap<String, UIParam> paramHashMap = new HashMap<>();
    void setUIParams(JSONArray paramsJson) {
        // Replaces the whole map. If two entries share a name, the later one wins, because
        // HashMap.put overwrites.
        paramHashMap.clear();
        List<UIParam> params = GsonUtil.gsonToList(paramsJson.toString(), UIParam.class);
        for(UIParam param : params) {
            paramHashMap.put(param.name, param);
        }
    }

    /**
     * True only when the parameter was loaded and its hide field is non-zero; a missing parameter
     * counts as shown.
     */
    public boolean isUIParamHide(UI_PARAMS param) {
        return paramHashMap.containsKey(param.toString()) &&
                paramHashMap.get(param.toString()).hide != 0;
    }

    public int getUIParamVal(UI_PARAMS param) {
        return getUIParamVal(param, 0);
    }

    /**
     * A loaded parameter returns its stored value even when that value is 0, and defaultVal is
     * used only when the name is absent.
     */
    public int getUIParamVal(UI_PARAMS param, int defaultVal) {
        if(paramHashMap.containsKey(param.toString())) {
            return paramHashMap.get(param.toString()).value;
        }
        return defaultVal;
    }

    public boolean isSystemLanguageChinese() {
        // Compares only the language code, so any Chinese locale variant counts, whatever its
        // region.
        return "zh".equalsIgnoreCase(getResources().getConfiguration().locale.getLanguage());
    }

    public String getUIParamLanStr(UI_PARAMS param) {
        if(paramHashMap.containsKey(param.toString())) {
            UIParam mParam = paramHashMap.get(param.toString());
            // Chooses zh_CN for a Chinese system language and en_US for every other language; an
            // absent parameter gives an empty string.
            return isSystemLanguageChinese() ? mParam.zh_CN : mParam.en_US;
        }
        return "";
    }

    public boolean isUILibrary() {
        return mUILibrary;
    }

    int getMainTaskID() {
        return mMainTaskID;
    }

    public Context getApplicationContext() {
        return mAppContext;
    }

    public Resources getResources() {
        return getApplicationContext().getResources();
    }

    public Resources getAppResources() {
        return getApplicationContext().getResources();
    }

    public void terminalApp() {
        terminalApp(0);
    }

    public void terminalApp(int delay) {
        Application application = (Application)mAppContext;
        // Unregistering first stops lifecycle callbacks from changing the lists while activities
        // are being finished.
        application.unregisterActivityLifecycleCallbacks(this);
        Log.i(TAG, "terminalApp begin delay:"+delay);
        if(mActivitys.size() > 0) {
            // Finishes from a snapshot after clearing the tracked list, and swallows each finish()
            // failure so the remaining activities are still finished.
            ArrayList<Activity> allActivities = new ArrayList<>(mActivitys);
            mActivitys.clear();

            for(Activity activity : allActivities) {
                try {
                    activity.finish();
                } catch (Exception ignored) {
                }
            }
            allActivities.clear();
        }

        // With no delay, the kill runs on the calling thread at once, and killSelf(500) is reached
        // only if that run returns. A positive delay, say 2000, returns at once and ends the
        // process on a background thread about 2000 ms later.
        if(delay <= 0) {
            mKillRunnable.run();
            killSelf(500);
        } else {
            killSelf(delay);
        }

        Log.i(TAG, "terminalApp end");
    }

    /**
     * Sleeps on a new thread so the caller is not blocked. An interrupted sleep is ignored, and
     * the kill still runs.
     */
    private void killSelf(final int delay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                }catch (Exception ignored){
                }
                mKillRunnable.run();
            }
        }).start();
    }

    /**
     * Keeps only the most recently created tracked activity. For [A, B, C] it finishes A and B
     * (unless already finishing or destroyed) and leaves the list as [C]. With one or no activity
     * nothing happens.
     */
    public void clearOthersActivity() {
        if(mActivitys.size() > 1) {
            Activity activity = mActivitys.get(mActivitys.size()-1);
            for(int i=0; i<mActivitys.size()-1; i++) {
                Activity act = mActivitys.get(i);
                if(act != activity) {
                    if(!act.isDestroyed() && !act.isFinishing()) {
                        act.finish();
                    }
                }
            }

            mActivitys.clear();
            mActivitys.add(activity);
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivitys.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActiveActivitys.add(activity);
    }

    /**
     * Walks from newest to oldest and returns the first activity that is neither nowActivity nor
     * finishing. For [A, B, C], with nowActivity C and B finishing, the result is A. It returns
     * null when none qualifies.
     */
    public Activity getLastActivity(Activity nowActivity) {
        Activity lastActivity=null;
        int index = mActivitys.size()-1;
        int size = mActivitys.size();
        while (size > 0 && index >= 0) {
            if(mActivitys.get(index) != nowActivity && !mActivitys.get(index).isFinishing()) {
                lastActivity = mActivitys.get(index);
                return lastActivity;
            }
            index--;
        }
        return null;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActiveActivitys.remove(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Creation and destruction keep mActivitys in creation order, which clearOthersActivity
        // and getLastActivity rely on.
        mActivitys.remove(activity);
    }

    private Runnable mKillRunnable = ()->{
        Log.i(TAG, "KillRunnable begin");
        // The log line and killProcess after it run only if System.exit returns.
        System.exit(0);
        Log.i(TAG, "KillRunnable 1");
        android.os.Process.killProcess(android.os.Process.myPid());
        Log.i(TAG, "KillRunnable end");
    };


    private ArrayList<Activity> mActivitys = new ArrayList<>();
    private ArrayList<Activity> mActiveActivitys= new ArrayList<>();


    private CRMeetingSDKCallback mCRMeetingSDKCallback = null;
    /**
     * Returns the callback given to init, or null before init.
     */
    public CRMeetingSDKCallback getMeetingSDKCallback() {
        return mCRMeetingSDKCallback;
    }
}
