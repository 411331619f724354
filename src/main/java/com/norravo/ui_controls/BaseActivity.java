/*
 * Base activity for the app's screens: it locks orientation, rescales display density through
 * AutoSizeCompat with a design size that switches between 667 and 375 on rotation, owns a loading
 * dialog and a main-thread handler, and keeps a meeting-manager callback registered from onCreate
 * to onDestroy. Static lists track each BaseActivity created (for finishAllActivitys) and each one
 * started, and a static field holds the last resumed one, which onStop reads to decide whether an
 * ongoing meeting goes to background mode. On resume after the app was in the background, it scans
 * the clipboard for an eight-digit ID, asks the manager for that meeting's info tagged with a
 * cookie, and the callback shows a join dialog if this activity is still resumed.
 */
package com.norravo.ui_controls;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.norravo.cloudmeeting.R;
import com.norravo.crminterface.CRMeetingMgr;
import com.norravo.crminterface.CRMeetingMgrCallback;
import com.norravo.crminterface.model.MGR_ERR_DEF;
import com.norravo.crminterface.model.MeetInfo;
import com.norravo.meeting.LoadingDialog;
import com.norravo.meeting.MeetDataCache;
import com.norravo.meeting.MeetingActivity;
import com.norravo.meeting.MeetingAppImpl;
import com.norravo.meeting.MeetingBaseActivity;
import com.norravo.meeting.main.MeetingExKt;
import com.norravo.meeting.main.VirtualBgActivity;
import com.norravo.meetingmgr.JoinDialog;
import com.norravo.meetingmgr.MgrDataCache;
import com.norravo.meetingmgr.SplashActivity;
import com.norravo.tool.AndroidTool;
import com.norravo.tool.CRLog;
import com.norravo.ui_cfgfiles.MeetingRequestCode;
import com.norravo.ui_cfgfiles.UserConfig;
import com.norravo.ui_common.BusinessUtil;
import com.norravo.ui_common.ExtensionKt;
import com.norravo.ui_common.IconToast;
import com.norravo.ui_common.LanguageUtil;
import com.norravo.ui_common.MeetingLogUtil;
import com.norravo.ui_common.PermissionManager;
import com.norravo.ui_common.ShareSDKHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * CustomAdapt makes AutoSize read getSizeInDp and isBaseOnWidth from this activity;
 * Handler.Callback routes messages sent to mainhandler into handleMessage, which subclasses can
 * override.
 */
public class BaseActivity extends AppCompatActivity implements CustomAdapt, Handler.Callback {
    protected int mNavigationBarColorID = R.color.background_color;
    protected int mStatusBarColorID = R.color.title_background_color;
    /**
     * mLanguage记录了当前设置的语言，在Activity创建时，通过attachBaseContext来加载当前最新设置的语言
     */
    private static String mLanguage = ""; //使用attachBaseContext的方式来更改语言

    /**
     * Set on every permission result; static, so it is shared by all activities, and nothing in
     * this class resets it.
     */
    private static boolean mHasRequested;

    /**
     * Created in onCreate, so showLoading and dismissLoading expect onCreate to have run.
     */
    private LoadingDialog mLoading;
    /**
     * Built at field initialisation with this activity as callback, so it uses the looper of the
     * constructing thread; its pending posts are dropped in onDestroy.
     */
    public Handler mainhandler = new Handler(this);

    //接收配置变更的窗口集合
    private List<BaseDialog> dialogList = new ArrayList<>();

    /**
     * 所有已创建的Activity
     */
    private static LinkedList<Activity> mActivitys = new LinkedList<>();
    /**
     * Set in onResume; onStop clears it only if it still points at the stopping activity, so a
     * newer screen that already resumed is not overwritten.
     */
    private static BaseActivity mLastActivity = null;

    /**
     * 所有当前可见的Activity
     **/

    private static LinkedList<Activity> mActiveActivitys = new LinkedList<>();

    /**
     * Tag sent with getMeetingInfo so mBaseMgrCallback reacts only to replies for this class's
     * clipboard lookups.
     */
    private String CLIP_COOKIE = "CLIP_COOKIE";
    /**
     * Sampled at the end of onStop; onResume checks the clipboard only when it is true, so the
     * first resume after creation never checks.
     */
    private boolean switchBackground = false;
    private boolean isViewCreated=false;

    public void meetingActivityDestroyListen() {
    }

    /**
     * Subclasses returning true get sensor-driven rotation in onCreate instead of fixed portrait.
     */
    public boolean sensorOriention() {
        return false;
    }

    private boolean landScreenTest = false;
    /**
     * Set through jumpSysSelect(true) before opening a system screen, so onStop does not treat the
     * switch as leaving the app and does not push the meeting to the background.
     */
    private boolean toSysSelect = false; //从当前应用跳转到系统应用，不认为是切走应用

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (sensorOriention()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//横竖屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
        // Computed before super.onCreate because the overridden getResources converts density with
        // sizeInDp, so any resource access during super.onCreate already uses this value rather
        // than the field default.
        sizeInDp = BusinessUtil.INSTANCE.getSizeInDp(getResources());
        super.onCreate(savedInstanceState);
        // Keeps the screen on for this one device model only.
        if ("KD852X".equals(Build.MODEL)) {
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        int v = Build.VERSION.SDK_INT;

        mLoading = new LoadingDialog(this);
        // Paired with unregisterCallback in onDestroy, so clipboard lookup replies reach this
        // activity only while it exists.
        CRMeetingMgr.registerCallback(mBaseMgrCallback);
        // Posted rather than called, so it runs after onCreate returns, including the rest of any
        // subclass onCreate that follows its super call.
        mainhandler.post(()->{
            onActivityCreated();
        });
        // Removed again in onDestroy, or all at once by finishAllActivitys.
        mActivitys.add(this);
    }

    /**
     * The isViewCreated flag makes any second call a no-op, so the hook's work happens once per
     * instance.
     */
    protected void onActivityCreated(){
        if(isViewCreated){
            return;
        }
        isViewCreated=true;
    }

    /**
     * 会议管理未初始化时回到启动页
     */
    protected boolean checkEnvironment() {
        // Splash and meeting activities are exempt; any other screen opened before the meeting
        // manager is initialised starts the splash screen, finishes itself and returns false so
        // the caller can stop its setup.
        if (!(this instanceof SplashActivity)
                && !(this instanceof MeetingBaseActivity)
                && !CRMeetingMgr.hasInit()) {
            startActivity(com.norravo.meetingmgr.SplashActivity.class);
            finish();
            return false;
        }
        return true;
    }

    /**
     * Both outcomes end in requestPermissionsFinished: when all permissions are already held it is
     * posted to run after this call returns; otherwise the request goes through PermissionManager
     * with NORMAL_CODE and onRequestPermissionsResult calls it when the result arrives.
     */
    protected void requestPermissions(String[] permissions) {
        ShareSDKHelper.INSTANCE.submitPolicyGrantResult();
        if (!PermissionManager.getInstance().checkPermission(permissions)) {
            PermissionManager.getInstance().applySDKPermissions(this, MeetingRequestCode.NORMAL_CODE, permissions);
        } else {
            mainhandler.post(new Runnable() {
                @Override
                public void run() {
                    requestPermissionsFinished();
                }
            });
        }
    }

    /**
     * Returns true when the permissions are already held; false means a request was started and
     * its result will arrive in onRequestPermissionsResult with the given requestCode.
     */
    public boolean applySDKPermissions(String[] permissions, int requestCode) {
        boolean result = PermissionManager.getInstance().checkPermission(permissions);
        if (!result) {
            PermissionManager.getInstance().applySDKPermissions(this, requestCode, permissions);
        }
        return result;
    }

    public boolean checkPermission(String[] permissions) {
        return PermissionManager.getInstance().checkPermission(permissions);
    }

    /**
     * 权限申请之后通知结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mHasRequested = true;
        // The mic and camera codes retry the open call without looking at grantResults, while the
        // image and virtual background codes act only when the first result is granted; an empty
        // grantResults, as from a cancelled request, skips those two branches.
        if (requestCode == MeetingRequestCode.MEETING_MIC) {
            MeetingExKt.openOrCloseMic(this, null, null, false, MeetingRequestCode.NORMAL_CODE);
        } else if (requestCode == MeetingRequestCode.MEETING_CAM) {
            MeetingExKt.openOrCloseCamera(this, null, null, false, MeetingRequestCode.NORMAL_CODE);
        }
        else if (requestCode==MeetingRequestCode.MEETING_IMG && grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            ExtensionKt.selectImage(this,10);//检查相册权限通过之后直接打开相册
        }
        else if (requestCode==MeetingRequestCode.VIRTUALBG_ACTIVITY && grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            startActivity(VirtualBgActivity.class);
        }
        // Runs for every request code, granted or not, so initMeetingBase and the subclass hook
        // follow each result.
        requestPermissionsFinished();
    }

    protected void requestPermissionsFinished() {
        MeetingAppImpl.getInstance().initMeetingBase();
        onRequestPermissionsFinished();
    }

    protected void onRequestPermissionsFinished() {

    }

    public boolean jumpSysSelect() {
        return toSysSelect;
    }

    public void jumpSysSelect(boolean jump) {
        toSysSelect = jump;
    }

    public void priln(String str) {
        MeetingLogUtil.INSTANCE.logcat(str);
    }

    /**
     * Maps the permission to a display name and an explanation shown by showPermissionTip; the
     * storage permissions share one text, the Bluetooth ones another, and an unlisted permission
     * still shows the tip with both strings empty.
     */
    public void applyHWSpecialPermission(String permission, int requestCode) {
        String productName=getString(R.string.PRODUCTNAME_NETMT);
        String secondaryHint="";
        String permissionName = "";
        switch (permission) {
            case Manifest.permission.RECORD_AUDIO:
                permissionName = getString(R.string.permission_mic);
                secondaryHint= getString(R.string.permission_mic_tip,productName);
                break;
            case Manifest.permission.CAMERA:
                permissionName = getString(R.string.permission_cam);
                secondaryHint= getString(R.string.permission_cam_tip,productName);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                permissionName = getString(R.string.permission_phone);
                secondaryHint= getString(R.string.permission_phone_tip);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case "android.permission.READ_MEDIA_IMAGES":
                permissionName = getString(R.string.permission_save);
                secondaryHint = getString(R.string.permission_save_tip,productName);
                break;
            case Manifest.permission.BLUETOOTH:
            case Manifest.permission.BLUETOOTH_ADMIN:
            case "android.permission.BLUETOOTH_CONNECT":
                permissionName = getString(R.string.permission_bluetooth);
                secondaryHint = getString(R.string.permission_bluetooth_tip);
                break;
        }
        String[] permissions = {permission};
        CRLog.i("BaseActivity:applyHWSpecialPermission:"+ permission);
        MeetingExKt.showPermissionTip(this, secondaryHint, permissionName, requestCode, permissions);

    }


    /**
     * Read by AutoSize through CustomAdapt and by getResources on each call.
     */
    @Override
    public float getSizeInDp() {
        return sizeInDp;
    }

    /**
     * Portrait value; onCreate replaces it with the size from BusinessUtil and
     * onConfigurationChanged switches it on rotation.
     */
    private float sizeInDp = 667f;

    /**
     * False makes sizeInDp a design height: 667 in portrait and 375 in landscape, where the screen
     * height is the short side.
     */
    @Override
    public boolean isBaseOnWidth() {   //是否按照宽度进行等比例适配 (true为按照宽度进行适配,false为按照高度进行适配)
        return false;
    }

    /**
     * 注册配置变更的监听对象
     */
    public void setConfigurationLister(BaseDialog obj) {
        // Null is ignored; duplicates are kept, so an object added twice is notified twice and
        // needs two removals.
        if (obj != null) {
            dialogList.add(obj);
        }
    }

    /**
     * 取消配置变更的监听对象
     */
    public void removeCOnfigurationLister(BaseDialog obj) {
        // List.remove drops only the first matching entry.
        if (obj != null) {
            dialogList.remove(obj);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Example: rotating to landscape sets 375, so the next getResources call rescales density
        // to a 375-high design; any orientation other than portrait takes the landscape value. The
        // dialogs are notified after sizeInDp changes.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sizeInDp = 667f;
        } else {
            sizeInDp = 375.f;
        }
        for (BaseDialog listen : dialogList) {
            listen.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public Resources getResources() {
        //fit sdk application
        if (!MeetingAppImpl.getInstance().isUILibrary() && Looper.myLooper() == Looper.getMainLooper()) {
            // Skipped when running as a UI library or off the main thread, in which case the
            // resources come back without conversion; otherwise the density is recomputed on each
            // call so it follows sizeInDp.
            AutoSizeCompat.autoConvertDensity(super.getResources(), sizeInDp, false);
        }
        return super.getResources();
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // False leaves messages unhandled here; subclasses override to handle their own.
        return false;
    }

    private void initStatusBar() {
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each of the three setContentView overloads calls initStatusBar before setting content.
        initStatusBar();
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        initStatusBar();
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(View view) {
        initStatusBar();
        super.setContentView(view);
    }

    public void screenTest() {
        // First call switches to landscape, the next back to portrait, regardless of
        // sensorOriention.
        landScreenTest = !landScreenTest;
        if (landScreenTest)
            //手动切换成横屏模式
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Time of the last back press that showed the exit hint, used by doubleClickExit.
     */
    private long exitTime = 0;

    // hide status bar
    private static final int FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private void fullScreen() {
        runOnUiThread(() -> {
            mNeedFullscreen = true;
        });
    }

    private final View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
        }
    };

    private boolean mNeedFullscreen = false;

    /**
     * Example: back pressed at time t shows the hint and stores t; a press at t+1500 logs out and
     * terminates the app, while one at t+2500 shows the hint again. Every back key-down returns
     * true so the caller can consume it; other keys return false.
     */
    protected Boolean doubleClickExit(int keyCode, KeyEvent event) {
        Boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                IconToast.getInstance().showToast(getString(R.string.navigation_exit_tip));
                exitTime = System.currentTimeMillis();
            } else {
                CRMeetingMgr.logout();
                MeetingAppImpl.getInstance().terminalApp();
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!mNeedFullscreen) return;
        int v = Build.VERSION.SDK_INT;
    }

    /**
     * Static and may be null once the last resumed activity has stopped.
     */
    public Activity getLastActivity() {
        return mLastActivity;
    }

    /**
     * Read by onStop through mLastActivity and by the meeting-info callback before showing the
     * join dialog.
     */
    protected boolean isResumed = false;

    @Override
    protected void onResume() {
        // Set before super.onResume so the static pointer already names this activity during the
        // resume.
        mLastActivity = BaseActivity.this;
        super.onResume();
        isResumed = true;

        // The clipboard check needs a logged-in user (non-empty userID), no ongoing meeting, and
        // the app having been in the background at the last onStop; it is posted to run after
        // onResume finishes.
        if (!MgrDataCache.INSTANCE.getLoginRsp().userID.isEmpty() &&
                !MeetDataCache.INSTANCE.getInMeeting()) {//这里不是在会议中
            //是否有复制内容
            if (switchBackground) {
                mainhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkClipData();
                    }
                });
            }
        }
        // Tells the meeting screen the app is in the foreground again whenever any screen resumes
        // during a meeting.
        if (MeetingActivity.Companion.isInMeeting()) {
            MeetingActivity.Companion.activityForeground();
        }
    }

    /**
     * Example: clipboard text with a line containing the info_id label followed by 12345678
     * requests that meeting's info and clears the clipboard; a longer digit run yields its first
     * eight digits. Only the first line holding the label is examined, digits or not, and eight
     * digits always fit an int.
     */
    public void checkClipData() {
        String content = ExtensionKt.getPrimaryClip(this);
        if (!content.isEmpty()) {
            String[] clipDatas = content.split("\n");
            for (String clipData : clipDatas) {
                if (clipData.contains(getString(R.string.info_id))) {
                    Pattern p = Pattern.compile("\\d{8}");
                    Matcher m = p.matcher(clipData);
                    if (m.find()) {
                        String meetingId = m.group();
                        if (meetingId != null && !meetingId.isEmpty()) {
                            CRMeetingMgr.getMeetingInfo(Integer.parseInt(meetingId), CLIP_COOKIE);
                            //获取到信息后清除剪切板的信息。
                            ExtensionKt.clearClipboard(this);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so onStop and the meeting-info callback see this activity as no longer in front.
        isResumed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The contains check keeps a single entry per activity across repeated starts.
        if (!mActiveActivitys.contains(this)) {
            mActiveActivitys.add(this);
        }
    }

    @Override
    protected void onStop() {
        //处于应用外时挂起会议
        if (!isFinishing() && BusinessUtil.INSTANCE.hasFloatWindowPermission(this)
                && UserConfig.INSTANCE.getFloatOpen()&&(mLastActivity == null || !mLastActivity.isResumed)) {
            // Reached only when not finishing, the overlay permission is held, the floating window
            // option is on and no resumed screen of this class is in front, so moving between the
            // app's own screens does not background the meeting; a pending system-screen jump also
            // suppresses it.
            if (!jumpSysSelect() && MeetingActivity.Companion.isInMeeting()) {
                MeetingActivity.Companion.activityBackground();
            }
        }
        // Only cleared if it still names this activity, so a screen that resumed before this one
        // stopped stays recorded.
        if (mLastActivity == this) {
            mLastActivity = null;
        }
        if (mActiveActivitys.contains(this)) {
            mActiveActivitys.remove(this);
        }
        super.onStop();
        // Stored for the next onResume, which uses it to decide whether to check the clipboard.
        switchBackground = AndroidTool.isAppBackground(this);

    }

    /**
     * 统一Activity的切换
     *
     * @param cls 要启动的Activity类
     */
    public void startActivity(Class<?> cls) {
        // Uses the application context; only subclasses of MeetingBaseActivity get the
        // task_affinity extra, others start with a plain intent.
        Intent intent = new Intent(getApplicationContext(), cls);
        if (MeetingBaseActivity.class.isAssignableFrom(cls)) {
            intent.putExtra("task_affinity", "com.norravo.cloudmeeting");
        }
        startActivity(intent);
    }

    protected String readCRMTString(Intent newIntent) {
        String action = newIntent.getAction();
        String dataString = newIntent.getDataString();
        if (TextUtils.isEmpty(dataString)) {
            return "";
        }
        // The data is uppercased before comparison, so the prefix match ignores case and
        // getCRMTString must return uppercase.
        if (!dataString.toUpperCase().startsWith(getCRMTString())) {
            return "";
        }
        try {
            int index = -1;
            if (!TextUtils.isEmpty(dataString)) {
                index = dataString.indexOf("://");
                if (index < 0) {
                    index = dataString.indexOf(":");
                } else {
                    index += 2;
                }
            }
            if (index > 0) {
                index++;
                String codeText = dataString.substring(index);
                // Decoded with the platform default charset.
                String plainText = new String(Base64.decode(codeText, Base64.DEFAULT));
                if (plainText.contains(";")) { //Base64解码后包含分号才认为有效
                    return dataString;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Subclasses may override the prefix; it must be uppercase to match the uppercased data.
     */
    protected String getCRMTString() {
        return "CRMT";
    }

    /**
     * The short overloads show a progress indicator with no cancel text or listener and are not
     * closable; the four-argument form is never closable.
     */
    public void showLoading() {
        showLoading("", false);
    }

    public void showLoading(String tip) {
        showLoading(tip, false);
    }

    public void showLoading(String tip, boolean closable) {
        showLoading(tip, "", null, closable, true);
    }

    public void showLoading(String tip, String txCancel, View.OnClickListener onClick, boolean showProgress) {
        showLoading(tip, txCancel, onClick, false, showProgress);
    }


    /**
     * 显示提示加载View
     */
    private void showLoading(String tip, String txCancel, View.OnClickListener onClick, boolean closable, boolean showProgress) {
        // Skipped once the activity is finishing or destroyed, and dialog exceptions are printed
        // rather than thrown.
        if (!isFinishing() && !isDestroyed()) {
            try {
                mLoading.setCancel(txCancel)
                        .showLoading(showProgress)
                        .setCancelClickListener(onClick)
                        .setTip(tip)
                        .setCloseable(closable)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissLoading() {
        // Same guard as showLoading, so a dismiss during teardown is silently skipped.
        if (!isFinishing() && !isDestroyed()) {
            try {
                mLoading.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs before onCreate, so a language set by setLanguage applies to activities created
     * afterwards; an empty mLanguage leaves the base context unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        //只有Android7.0及以上版本需要给Context单独的设置语言
        super.attachBaseContext(!TextUtils.isEmpty(mLanguage) ? LanguageUtil.attachBaseContext(newBase, mLanguage) : newBase);
    }

    /**
     * Static; an unchanged value returns at once. Below Android N the app locale is changed
     * directly; from N on only the stored value changes and applies through attachBaseContext to
     * later activities.
     */
    public static void setLanguage(Context context,String language) {
        if(mLanguage.equals(language)){//相同值直接返回
            return;
        }
        mLanguage = language;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
            LanguageUtil.changeAppLanguage(context,language);
        }
    }

    @Override
    protected void onDestroy() {
        if (mActivitys.contains(this)) {
            mActivitys.remove(this);
        }
        // Drops pending posts such as onActivityCreated, the clipboard check and the permission
        // callback.
        mainhandler.removeCallbacksAndMessages(null);
        super.onDestroy();

        // Unregistered after super.onDestroy; replies arriving later no longer reach this
        // activity.
        CRMeetingMgr.unregisterCallback(mBaseMgrCallback);
    }

    /**
     * Copies the list and clears it before finishing, so the removal in each onDestroy finds
     * nothing and the loop runs over a fixed copy; exceptions from one activity do not stop the
     * rest.
     */
    public static void finishAllActivitys() {
        if (mActivitys.size() > 0) {
            ArrayList<Activity> list = new ArrayList<>(mActivitys);
            mActivitys.clear();
            for (Activity activity : list) {
                try {
                    activity.finish();
                } catch (Exception e) {

                }
            }
            list.clear();
        }
    }


    private CRMeetingMgrCallback mBaseMgrCallback = new CRMeetingMgrCallback() {

        @Override
        public void getMeetingInfo(MeetInfo meetInfo, String arg) {
            // Only replies carrying CLIP_COOKIE are handled, and the join dialog appears only if
            // this activity is still resumed; otherwise the meeting info is dropped.
            if (arg.equals(CLIP_COOKIE)) {
                if (isResumed) {
                    JoinDialog joinDialog = new JoinDialog(BaseActivity.this);
                    joinDialog.setData(meetInfo).show();
                }
            }
        }

        @Override
        public void getMeetingFailed(MGR_ERR_DEF mgr_err_def, String arg) {
            if (arg.equals(CLIP_COOKIE)) {
                //暂无窗口显示错误信息
            }
        }

        @Override
        public void getMeetingInfoEx(MGR_ERR_DEF mgr_err_def, String arg) {
            if (arg.equals(CLIP_COOKIE)) {
                //暂无窗口显示错误信息
            }
        }
    };

    interface ConfigurationListen {
        void onConfigurationChanged(Configuration newConfig);
    }
}
