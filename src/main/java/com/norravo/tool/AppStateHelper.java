/*
 * Tracks whether the app process is in the foreground by reading ActivityManager's running-process
 * list on a worker handler thread. A check runs when startCheck is called and when an activity is
 * started, resumed or stopped. Each result is posted to the main thread, where the stored flag is
 * updated and every registered listener is told the current state and whether it changed.
 * startCheck posts the context to the worker before it queues the first check, and the worker runs
 * both in order, so the first check already sees a context.
 */
package com.norravo.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton whose handleMessage callback runs on mCheckHandler's thread. Listener notification
 * runs on the main looper.
 */
public class AppStateHelper implements Handler.Callback {
    private static final String TAG = "AppStateHelper";
    private static final int CHECK_BACKGROUND_INTERVAL = 3000;
    private static final int MSG_CHECK_BACKGROUND = 1003;

    // 事件监听
    private ArrayList<AppStateListener> mListeners = new ArrayList<>();
    public interface AppStateListener {
        void notifyAppState(boolean app_background, boolean state_changed);
    }
    /**
     * Static because checkAppBackground is static and must still deliver its result on the main
     * thread.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Context mAppContext = null;
    /**
     * Written only by a runnable on the check thread and read there by checkBackground, so the
     * check reads it without crossing threads.
     */
    private Context mContext = null;
    private static AppStateHelper mInstanse;

    private ThreadHandler mCheckHandler = null;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallback = null;

    /**
     * Starts as foreground, so a first check that finds the app in the background reports
     * changed=true, and a first foreground result reports changed=false.
     */
    private boolean mAppBackground = false;

    private AppStateHelper(){
        mCheckHandler = ThreadHandler.createHandler(TAG, this);
    }

    public static synchronized  AppStateHelper getInstance() {
        if(mInstanse == null){
            mInstanse = new AppStateHelper();
        }
        return mInstanse;
    }

    /**
     * Only the first call after construction or stopCheck registers lifecycle callbacks and stores
     * the context. Every call triggers an immediate check.
     */
    public void startCheck(Context context){
        if(mAppContext == null){
            mAppContext = context.getApplicationContext();

            CRLog.i("appState startCheck");

            if(mActivityLifecycleCallback == null) {
                mActivityLifecycleCallback = new ActivityLifecycleCallback();
                ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
            }

            // 将context保存在 CheckHandler 线程中
            mCheckHandler.post(()-> mContext = context.getApplicationContext());
        }

        // Removing a pending check before sending one keeps at most one check queued, however
        // often this is called.
        mCheckHandler.removeMessages(MSG_CHECK_BACKGROUND);
        mCheckHandler.sendEmptyMessage(MSG_CHECK_BACKGROUND);
    }

    /**
     * Clearing mAppContext lets a later startCheck register the callbacks again. Exceptions during
     * unregistering are swallowed.
     */
    public void stopCheck(){
        CRLog.i("appState stopCheck");
        try {

            mCheckHandler.removeMessages(MSG_CHECK_BACKGROUND);

            if(mActivityLifecycleCallback != null) {

                ((Application) mAppContext.getApplicationContext()).unregisterActivityLifecycleCallbacks(mActivityLifecycleCallback);
            }
            mActivityLifecycleCallback = null;
        } catch (Exception ignored) {}
        mAppContext = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for other message codes lets the Handler apply its own default handling
        // to them.
        if(msg.what != MSG_CHECK_BACKGROUND)
            return false;

        checkBackground();
        return true;
    }

    /**
     * A listener that is already registered is not added again, so it is never notified twice per
     * check.
     */
    public void registerStateListener(AppStateListener l){
        if(mListeners.contains(l))
            return;

        mListeners.add(l);
    }

    public void unregisterStateListener(AppStateListener l){
        if(!mListeners.contains(l))
            return;

        mListeners.remove(l);
    }

    /**
     * Drops any check queued while this one was waiting, so a burst of lifecycle events costs a
     * single process query.
     */
    private void checkBackground(){
        mCheckHandler.removeMessages(MSG_CHECK_BACKGROUND);
        checkAppBackground(mContext);
    }

    /**
     * Only started, resumed and stopped trigger a check. The other callbacks do nothing.
     */
    private class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks{
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            mCheckHandler.removeMessages(MSG_CHECK_BACKGROUND);
            mCheckHandler.sendEmptyMessage(MSG_CHECK_BACKGROUND);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mCheckHandler.removeMessages(MSG_CHECK_BACKGROUND);
            mCheckHandler.sendEmptyMessage(MSG_CHECK_BACKGROUND);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            mCheckHandler.removeMessages(MSG_CHECK_BACKGROUND);
            mCheckHandler.sendEmptyMessage(MSG_CHECK_BACKGROUND);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Runs on the main thread. Listeners hear every check, not only changes. For example,
     * background after foreground gives (true, true), and a second background result gives (true,
     * false).
     */
    private void onCheckBackground(boolean app_background){
        boolean changed = false;
        if(mAppBackground != app_background){
            mAppBackground = app_background;
            CRLog.i("appStateChanged:" + (app_background? "background":"forground"));
            changed = true;
        }

        for(AppStateListener l : mListeners){
            l.notifyAppState(mAppBackground, changed);
        }
    }

    public boolean isAppBackground(){
        return mAppBackground;
    }

    /**
     * Static and usable with any context, but it still reports to the singleton's listeners. It
     * reports foreground (false) when the service is missing, no process matches the package name,
     * or an exception is thrown.
     */
    public static boolean checkAppBackground(Context context){
        boolean app_background = false;
        try {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if(am != null){
                List<ActivityManager.RunningAppProcessInfo> pInfos =
                        am.getRunningAppProcesses();

                if(pInfos != null){
                    String package_name = context.getPackageName();
                    // 以最后一个同名进程的状态为准
                    for(ActivityManager.RunningAppProcessInfo info : pInfos){
                        if(info.processName.equals(package_name)){
                            // Any other importance, such as IMPORTANCE_VISIBLE, counts as
                            // background.
                            if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                                app_background = false;
                                continue;
                            }

                            app_background = true;
                        }
                    }
                }
            }
        }catch(Exception ex){}

        final boolean background = app_background;

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                AppStateHelper.getInstance().onCheckBackground(background);
            }
        });

        return background;
    }
}
