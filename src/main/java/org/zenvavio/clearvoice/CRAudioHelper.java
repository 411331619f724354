/*
 * Manages where call audio goes for a voice session: the earpiece, the loudspeaker, a wired
 * headset or a Bluetooth headset over SCO. startAudioMgr records the current mode and registers
 * for app foreground changes, headset and Bluetooth broadcasts, and phone-call state. It then
 * requests exclusive transient audio focus on a worker thread. When focus is granted, the main
 * looper applies the route through setSpeakerOut, which picks a route from the loudspeaker
 * preference and the detected headsets, and setSpeakerType, which drives AudioManager and notifies
 * the callback. Calls and focus loss flag the route for a reset that resetSpeaker reapplies once
 * focus returns; init must run before startAudioMgr.
 */
package org.zenvavio.clearvoice;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.norravo.tool.AppStateHelper;
import com.norravo.tool.CRLog;
import com.norravo.tool.ThreadHandler;

/**
 * A single instance, reached through getInstance, holds all routing state, so every caller shares
 * one route and one focus request.
 */
public class CRAudioHelper {
    private static final String TAG = "CRAudioHelper";
    /**
     * Worker where focus requests and releases run in posting order, so a release posted before a
     * request finishes first.
     */
    private ThreadHandler mThreadHandler = ThreadHandler.createHandler();
    private SpeakerCallback mSpeakerCallback = null;
    /**
     * Set when a call goes off-hook or focus is lost transiently while started; resetSpeaker
     * clears it only after it has actually reapplied the route.
     */
    private boolean mAudioNeedReset = false;
    private boolean mAudioStarted = false;
    private Context mContext = null;
    /**
     * The caller's loudspeaker preference, separate from mSpeakType (the route actually chosen),
     * so it survives headsets being plugged in and removed.
     */
    private boolean mSpeakerOut = false;
    private AudioManager mAudioManager = null;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Captured in startAudioMgr and only logged here.
     */
    private int mSavedAudioMode = 0;
    private static CRAudioHelper mInstanse;
    private PhoneCallStateListener mPhoneCallStateListener = null;
    /**
     * requestAudioFocus does nothing unless this is CALL_STATE_IDLE; stopAudioMgr resets it so a
     * stale call state cannot block the next start.
     */
    private int mPhoneCallState = TelephonyManager.CALL_STATE_IDLE;
    private boolean mAudioMute = false; //麦克风的哑音
    /**
     * Only real foreground/background transitions count; on return to the foreground while
     * started, focus is requested again, and that request itself bails out during a call.
     */
    private AppStateHelper.AppStateListener mAppStateListener = (background, hasChanged) -> {
        if (!hasChanged) {
            return;
        }

        //app在背景运行不需要放弃音频焦点
        if (!background && mAudioStarted) {
            requestAudioFocus();
        }
    };

    //耳机状态
    private boolean mHasWiredHeadset = false;
    private boolean mHasBTHeadset = false;
    /**
     * elapsedRealtime when a Bluetooth headset was first seen connected; openBTSCO waits until
     * OPEN_BTSCO_INVAL_CONNECTED ms have passed since then, and 0 after unwatchHeadset means no
     * wait.
     */
    private long mBTHeadsetConnectTime = 0;


    private HeadsetReceiver mHeadsetReceiver = null;
    /**
     * When false, setSpeakerOut ignores a connected Bluetooth headset and falls back to wired or
     * earpiece.
     */
    private boolean mEnableBTHeadset = true;  //默认启用蓝牙耳机

    /**
     * The route currently chosen; its ordinal plus one is what SpeakerCallback receives, so the
     * enum order is part of the callback contract.
     */
    private SPEAKER_TYPE mSpeakType = SPEAKER_TYPE.SPEAKER_HEADPHONE;
    /**
     * Posted as the retry delay when SCO reports CONNECTING; if no CONNECTED arrives within it,
     * openBTSCO runs again.
     */
    private static final int CONNECT_BTSCO_TIMEOUT = 5000; //连接蓝牙耳机SCO超时5000 ms
    /**
     * Delay after each startBluetoothSco before openBTSCO retries, and the back-off after repeated
     * failures.
     */
    private static final int OPEN_BTSCO_TIMEOUT = 2000; //蓝牙连接超时或者断开后再开启蓝牙 2000 ms
    private static final int OPEN_BTSCO_INVAL_CONNECTED = 1000; //与连接蓝牙耳机多少ms 才能开始 startBluetoothSco
    /**
     * True from a startBluetoothSco until a CONNECTED broadcast; onBTSCOStateChanged ignores SCO
     * broadcasts while it is false.
     */
    private boolean mOpeningBTSCO = false;
    /**
     * Reset to 0 when a new open sequence begins; above 1, a failed attempt is retried after a
     * delay instead of at once.
     */
    private int mOpenBTSCOCount = 0;//打开蓝牙SCO的次数
    /**
     * Mode used for every non-loudspeaker route and around focus calls; the loudspeaker route uses
     * MODE_NORMAL instead, and being static, a change applies to the shared instance.
     */
    private static int AUDIO_MANAGER_MODE = AudioManager.MODE_IN_COMMUNICATION;
    protected static synchronized void setAudioManagetMode(int mode) {
        AUDIO_MANAGER_MODE = mode;
    }


    /**
     * The one runnable behind every delayed SCO retry, so removeCallbacks before each postDelayed
     * keeps at most one retry pending.
     */
    private Runnable mOPenBTSCO = new Runnable() {
        // Routes the delayed retry back through openBTSCO, which rechecks focus, the connect delay
        // and the route each time it runs.
        @Override
        public void run() {
            openBTSCO();
        }
    };

    /**
     * Declaration order gives the callback values: HEADPHONE 1, OUT 2, HEADSET_WIRED 3, HEADSET_BT
     * 4.
     */
    enum SPEAKER_TYPE {
        SPEAKER_HEADPHONE,
        SPEAKER_OUT,
        SPEAKER_HEADSET_WIRED,
        SPEAKER_HEADSET_BT,
    }

    /**
     * -1 means no focus; setSpeakerType and openBTSCO touch AudioManager only while this equals
     * AUDIOFOCUS_GAIN.
     */
    private int mAudioFocusState = -1;

    //请求和释放焦点
    private AudioFocusRequest mFocusRequest = null;
    /**
     * Non-null means a focus request is outstanding or held; requestAudioFocus then skips a new
     * request, and releaseAudioFocus abandons with it (or with mFocusRequest on API 26+).
     */
    private AudioManager.OnAudioFocusChangeListener mAFChangeListener = null;

    private CRAudioHelper() {

    }

    /**
     * Lazily creates the instance; synchronized so concurrent first calls still share one object.
     */
    public static synchronized CRAudioHelper getInstance() {
        if (mInstanse == null)
            mInstanse = new CRAudioHelper();

        return mInstanse;
    }

    /**
     * Keeps the application context, which outlives any activity passed in; mAudioManager is set
     * here and used unchecked by startAudioMgr, so this must come first.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setSpeakerCallback(SpeakerCallback callback) {
        mSpeakerCallback = callback;
    }

    //观察耳机是否插入
    private void watchHeadset() {
        // The guard prevents a second registration of the receiver; the initial probe below uses
        // onlyNotify false, so it only stores the flags without rerouting.
        if (mHeadsetReceiver != null){
            return;
        }

        try {
            mHeadsetReceiver = new HeadsetReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            mContext.registerReceiver(mHeadsetReceiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }

        //主动更新一次状态
        updateHeadsetState(false);
    }

    /**
     * Probes both headset kinds afresh. With onlyNotify true the result goes through
     * headsetStateChanged, which compares it with the stored flags and reroutes; with false the
     * flags are simply overwritten. Each probe has its own try, so a failure counts as no headset.
     */
    private void updateHeadsetState(boolean onlyNotify){
        boolean hasWiredHeadset = false;
        boolean hasBTHeadset = false;

        try {
            AudioManager audioManager =
                    (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            hasWiredHeadset  = audioManager.isWiredHeadsetOn();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            BluetoothAdapter defaultAdapter=null;

            // Below API 18 the adapter comes from the static accessor; later versions get it from
            // BluetoothManager.
            if (Build.VERSION.SDK_INT < 18) {
                defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            } else {
                /**
                 * Use {@link android.content.Context#getSystemService} to get the default adapter.
                 */
                final BluetoothManager bluetoothManager =
                        (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                defaultAdapter = bluetoothManager.getAdapter();
            }
            // A Bluetooth headset counts only if the adapter exists and is on, the permission
            // check passes from API 31, and the headset profile is connected; the && order skips
            // the profile query when the permission is missing.
            hasBTHeadset  = defaultAdapter!= null && defaultAdapter.isEnabled()
                    && (Build.VERSION.SDK_INT < 31 ||
                        ActivityCompat.checkSelfPermission(mContext,
                                Manifest.permission.BLUETOOTH_CONNECT)== PackageManager.PERMISSION_GRANTED) //Android 12起需要BLUETOOTH_CONNECT权限才能查询连接状态
                    && defaultAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                    ==  BluetoothProfile.STATE_CONNECTED;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stamped only on a not-connected to connected transition; at this point mHasBTHeadset
        // still holds the old value in both branches below.
        if (hasBTHeadset && !mHasBTHeadset) {
            //检测到从无到开始BT连接上，记录开始时间差
            mBTHeadsetConnectTime = SystemClock.elapsedRealtime();
        }

        if (onlyNotify) {
            headsetStateChanged(hasWiredHeadset, hasBTHeadset);
        }else{
            mHasWiredHeadset = hasWiredHeadset;
            mHasBTHeadset = hasBTHeadset;
        }

        CRLog.d("CRAudioHelper updateHeadsetState hasWiredHeadset:"+ hasWiredHeadset+" hasBTHeadset:"+hasBTHeadset);
    }

    /**
     * Unregister errors are swallowed (for example when nothing was registered), and all headset
     * state is cleared so the next watchHeadset starts from a fresh probe.
     */
    private void unwatchHeadset() {
        try {
            mContext.unregisterReceiver(mHeadsetReceiver);
        } catch (Exception e) {
        }

        mHeadsetReceiver = null;
        mHasWiredHeadset = false;
        mBTHeadsetConnectTime=0;
        mHasBTHeadset = false;

    }

    /**
     * The guard keeps a single listener registered; it is dropped again by unwatchPhoneCallState.
     */
    private void watchPhoneCallState() {
        if (mPhoneCallStateListener != null)
            return;

        TelephonyManager telephonyManager =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneCallStateListener = new PhoneCallStateListener();
        telephonyManager.listen(mPhoneCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * LISTEN_NONE detaches the same listener object that was registered, so the field must still
     * hold it here.
     */
    private void unwatchPhoneCallState() {
        if (mPhoneCallStateListener == null)
            return;

        TelephonyManager telephonyManager =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(mPhoneCallStateListener, PhoneStateListener.LISTEN_NONE);

        mPhoneCallStateListener = null;
    }

    /**
     * speakerType is SPEAKER_TYPE ordinal plus one, e.g. 2 for the loudspeaker.
     */
    public interface SpeakerCallback {
        void notifySpeakerChanged(int speakerType);
    }

    /**
     * Unchanged values are ignored; playback and microphone are always muted or unmuted together.
     */
    private void setAudioMute(boolean mute) {
        if (mAudioMute == mute)
            return;

        mAudioMute = mute;
        WebRtcAudioTrack.setSpeakerMute(mute);
        WebRtcAudioRecord.setMicrophoneMute(mAudioMute);
    }

    /**
     * Repeated calls are ignored. Headsets are probed before focus is requested, so the route
     * chosen when focus is granted already knows about them.
     */
    public void startAudioMgr() {
        if (mAudioStarted)
            return;

        mAudioNeedReset = false;
        mAudioStarted = true;
        mSavedAudioMode = mAudioManager.getMode();

        CRLog.i("%s startAudioMgr mSavedAudioMode:%d AUDIO_MANAGER_MODE:%d",TAG,mSavedAudioMode,AUDIO_MANAGER_MODE);
        AppStateHelper.getInstance().registerStateListener(mAppStateListener);
        watchHeadset();
        CRLog.i("%s startAudioMgr1",TAG);
        watchPhoneCallState();
        CRLog.i("%s startAudioMgr 2",TAG);
        requestAudioFocus();
        CRLog.i("%s startAudioMgr end",TAG);
    }

    /**
     * The route is set back to the earpiece before the release is queued; mAudioFocusState is
     * cleared only later on the main looper, so that route and closeBTSCO are still applied while
     * focus is held.
     */
    public void stopAudioMgr() {
        if (!mAudioStarted)
            return;

        mAudioNeedReset = false;
        //初始化为正常状态
        mPhoneCallState = TelephonyManager.CALL_STATE_IDLE;
        // notifyType 0 sends no callback on shutdown.
        setSpeakerType(SPEAKER_TYPE.SPEAKER_HEADPHONE, 0);
        CRLog.i("%s stopAudioMgr 1",TAG);
        releaseAudioFocus();
        CRLog.i("%s stopAudioMgr 2",TAG);
        unwatchHeadset();
        CRLog.i("%s stopAudioMgr 3",TAG);
        unwatchPhoneCallState();
        CRLog.i("%s stopAudioMgr 4",TAG);
        AppStateHelper.getInstance().unregisterStateListener(mAppStateListener);

        // Cleared last; a focus success posted after this point is discarded by
        // requestAudioFocusSuccess.
        mAudioStarted = false;

        CRLog.i("%s stopAudioMgr mSavedAudioMode:%d",TAG,mSavedAudioMode);
    }

    public boolean getSpeakerphoneOn() {
        return mSpeakType == SPEAKER_TYPE.SPEAKER_OUT;
    }

    public boolean isSpeakerBT() {
        return mSpeakType == SPEAKER_TYPE.SPEAKER_HEADSET_BT;
    }

    /**
     * Stores the preference even when stopped; notifyType 1 fires the callback only if the route
     * actually changes.
     */
    public void setSpeakerphoneOn(boolean outSpeaker) {
        mSpeakerOut = outSpeaker;
        setSpeakerOut(mSpeakerOut, 1);
    }

    //耳机状态发生变化
    private void headsetStateChanged(boolean hasWiredHeadset, boolean hasBTHeadset) {
        // Runs only on a real change. On the loudspeaker, losing a headset leaves the route alone;
        // otherwise, while started, the preference applies only when no headset remains, and
        // setSpeakerOut(false) picks the headset. Example: plugging a wired headset with the
        // loudspeaker preferred routes to HEADSET_WIRED.
        if (mHasBTHeadset == hasBTHeadset && mHasWiredHeadset == hasWiredHeadset)
            return;

        if (mHasBTHeadset != hasBTHeadset) {
            CRLog.d("%s BluetoothHeadset %s",TAG, hasBTHeadset ? "connected" : "disconnect");
        }

        if (mHasWiredHeadset != hasWiredHeadset) {
            CRLog.d("%s WiredHeadset %s",TAG, hasWiredHeadset ? "connected" : "disconnect");
        }

        // When true, the current route is kept and no reroute happens.
        boolean needSet2Default = false;

        //如果强制切换成 Speaker_out，才需要考虑处理
        if (mSpeakType == SPEAKER_TYPE.SPEAKER_OUT) {
            // 之前是BT需要切换到免提
            if (mHasBTHeadset && !hasBTHeadset) {
                needSet2Default = true;
            }

            //之前是有线，切换到免提
            if (mHasWiredHeadset && !hasWiredHeadset) {
                needSet2Default = true;
            }
        }

        // Stored before rerouting because setSpeakerOut reads these fields.
        mHasWiredHeadset = hasWiredHeadset;
        mHasBTHeadset = hasBTHeadset;
        if (!needSet2Default && mAudioStarted) {
            boolean setSpeakerOut = false;
            //如果 没有耳机，则按设置处理
            if (!(hasWiredHeadset || hasBTHeadset)) {
                setSpeakerOut = mSpeakerOut;
            }
            CRLog.d("%s headsetStateChanged setSpeakerOut:%d",TAG,setSpeakerOut?1:0);
            setSpeakerOut(setSpeakerOut, 1);
        }
    }

    public void setEnableBTHeadset(boolean enable) {
        mEnableBTHeadset = enable;
    }

    /**
     * Turns a loudspeaker request into a route: Bluetooth (if enabled) beats wired, wired beats
     * earpiece, and with no headset a stored loudspeaker preference wins even over false. Example:
     * outSpeaker false, wired and Bluetooth connected, Bluetooth disabled gives HEADSET_WIRED.
     * Returns true without acting when not started.
     */
    boolean setSpeakerOut(boolean outSpeaker, int needNotify) {
        if (!mAudioStarted)
            return true;

        SPEAKER_TYPE type = outSpeaker ? SPEAKER_TYPE.SPEAKER_OUT : SPEAKER_TYPE.SPEAKER_HEADPHONE;
        if (!outSpeaker) {
            if (mHasWiredHeadset) {
                type = SPEAKER_TYPE.SPEAKER_HEADSET_WIRED;
            }

            if (mEnableBTHeadset && mHasBTHeadset) {
                type = SPEAKER_TYPE.SPEAKER_HEADSET_BT;
            }
        }

        //没有耳机时，若已设置过免提，则保持免提
        if (type == SPEAKER_TYPE.SPEAKER_HEADPHONE && mSpeakerOut) {
            type = SPEAKER_TYPE.SPEAKER_OUT;
        }
        return setSpeakerType(type, needNotify);
    }

    boolean getSpeakerOut() {
        return mSpeakType == SPEAKER_TYPE.SPEAKER_OUT;
    }

    /**
     * Always records the new type, but applies it to AudioManager only under AUDIOFOCUS_GAIN;
     * otherwise requestAudioFocusSuccess applies it later. notifyType 0 never notifies, 1 notifies
     * on change, 2 always notifies. AudioManager errors are logged and notification still
     * proceeds.
     */
    boolean setSpeakerType(SPEAKER_TYPE speakerType, int notifyType) {
        long start = SystemClock.elapsedRealtime();

        boolean changType = mSpeakType != speakerType;
        SPEAKER_TYPE oldType = mSpeakType;
        mSpeakType = speakerType;
        try {
            //在没有得到audiofocus前不要强制设置
            if (mAudioFocusState == AudioManager .AUDIOFOCUS_GAIN) {
                // mSpeakType was just set to speakerType, so both tests below see the same route.
                boolean outSpeaker = (speakerType == SPEAKER_TYPE.SPEAKER_OUT);

                if (mSpeakType == SPEAKER_TYPE.SPEAKER_HEADSET_BT) {
                    openBTSCO();
                }else{
                    closeBTSCO();

                    // 免提时设置 AudioManager.MODE_NORMAL
                    if (outSpeaker) {
                        // The loudspeaker runs in MODE_NORMAL; all other routes run in
                        // AUDIO_MANAGER_MODE.
                        mAudioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    else
                    {
                        mAudioManager.setMode(AUDIO_MANAGER_MODE);
                    }
                    mAudioManager.setSpeakerphoneOn(outSpeaker);
                }

            }
        } catch (Exception e) {
            CRLog.w("CRAudioHelper setSpeakerType ex:"+e.getMessage());
        }

        // Example: notifyType 1 with the same route gives false; notifyType 2 gives true
        // regardless.
        boolean needNotifyChanged = notifyType == 2 || (notifyType == 1 && changType);

        if (changType || needNotifyChanged) {
            CRLog.d("CRAudioHelper setSpeakerType:"+speakerType
                    +" oldType:"+oldType
                    +" mSpeakerOut:"+mSpeakerOut
                    +" mHasWiredHeadset:"+mHasWiredHeadset
                    +" mHasBTHeadset:"+mHasBTHeadset
                    +" mEnableBTHeadset:"+mEnableBTHeadset
                    +" needNotify:"+ needNotifyChanged
                    +" notifyType:"+notifyType
                    +" mAudioFocusState:"+mAudioFocusState
                    +" audioMode:"+mAudioManager.getMode()
                    +" interValTime:"+(SystemClock.elapsedRealtime()-start));
        }

        // The reported value is ordinal plus one, matching the list on SPEAKER_TYPE.
        if (needNotifyChanged && mSpeakerCallback != null)
            mSpeakerCallback.notifySpeakerChanged(mSpeakType.ordinal() + 1);

        return true;
    }


    private void openBTSCO() {
        if (mAudioFocusState != AudioManager.AUDIOFOCUS_GAIN)
            return;

        // Milliseconds since the headset connected, e.g. 300 when it connected 300 ms ago.
        int btHeadsetConnectTime = (int) (SystemClock.elapsedRealtime()-mBTHeadsetConnectTime);
        // Too soon after connecting: retry after the remainder, e.g. 1000 - 300 = 700 ms, instead
        // of starting SCO now.
        if (btHeadsetConnectTime >=0 && btHeadsetConnectTime < OPEN_BTSCO_INVAL_CONNECTED) {
            mMainHandler.removeCallbacks(mOPenBTSCO);
            mMainHandler.postDelayed(mOPenBTSCO, OPEN_BTSCO_INVAL_CONNECTED-btHeadsetConnectTime);
            return;
        }

        // The route moved off Bluetooth while waiting, so the open sequence ends and any pending
        // retry is dropped.
        if (mSpeakType != SPEAKER_TYPE.SPEAKER_HEADSET_BT) {
            mOpeningBTSCO = false;
            mMainHandler.removeCallbacks(mOPenBTSCO);
            return;
        }

        try {
            CRLog.d("%s openBTSCO btHeadsetConnectTime:%d isBluetoothScoOn:%d AudioMode:%d",TAG,btHeadsetConnectTime,mAudioManager.isBluetoothScoOn()? 1:0,mAudioManager.getMode());
            //设置此选项才改变bluetooth sco的状态
            mAudioManager.setSpeakerphoneOn(false);
            mAudioManager.setMode(AUDIO_MANAGER_MODE);
            mAudioManager.setBluetoothScoOn(true);
            mAudioManager.startBluetoothSco();
            // Only the first attempt of a sequence resets the count; retries keep adding to it.
            if (!mOpeningBTSCO)
                mOpenBTSCOCount = 0;

            mOpenBTSCOCount++;
            mOpeningBTSCO = true;
        }catch (Exception e){
            CRLog.d("CRAudioHelper openBTSCO ex:"+e.getMessage());
        }

        // Rescheduled even after an exception, so attempts repeat every OPEN_BTSCO_TIMEOUT until a
        // CONNECTED broadcast or a route change cancels them.
        mMainHandler.removeCallbacks(mOPenBTSCO);
        mMainHandler.postDelayed(mOPenBTSCO, OPEN_BTSCO_TIMEOUT); //startBluetoothSco 之后超时
    }

    /**
     * Stops SCO and drops any pending retry; the open sequence is ended only when the route is no
     * longer Bluetooth.
     */
    private void closeBTSCO() {
        try {
            CRLog.d("%s closeBTSCO isBluetoothScoOn:%d AudioMode:%d",TAG,mAudioManager.isBluetoothScoOn()?1:0,mAudioManager.getMode());
            mAudioManager.setMode(AUDIO_MANAGER_MODE);
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
        }catch (Exception e){
            CRLog.d("CRAudioHelper:closeBTSCO ex:"+e.getMessage());
        }

        if (mSpeakType != SPEAKER_TYPE.SPEAKER_HEADSET_BT) {
            mOpeningBTSCO = false;
            mOpenBTSCOCount = 0;
        }

        mMainHandler.removeCallbacks(mOPenBTSCO);
    }

    /**
     * Acts only while the route is Bluetooth, the session is started and an open is in progress.
     * CONNECTED ends the sequence and reapplies the SCO settings; CONNECTING extends the wait to
     * CONNECT_BTSCO_TIMEOUT. Any other state reopens at once on the first attempt and after
     * OPEN_BTSCO_TIMEOUT later: with the count at 1 openBTSCO runs immediately and makes it 2, so
     * the next failure waits.
     */
    private void onBTSCOStateChanged(int newState, int lastState) {
        if (mSpeakType == SPEAKER_TYPE.SPEAKER_HEADSET_BT) { //因为这个过程可能因为切换扬声器导致当前已经不是BT
            if (!mAudioStarted)
                return;

            // After CONNECTED clears mOpeningBTSCO, later SCO broadcasts are ignored until
            // openBTSCO starts a new sequence.
            if (!mOpeningBTSCO)
                return;

            if (newState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                //连接成功
                CRLog.d("%s BTSCO Connected mSpeakType:%s",TAG,mSpeakType.toString());
                // The pending retry is cancelled first so it cannot restart SCO after success.
                mMainHandler.removeCallbacks(mOPenBTSCO);
                mOpeningBTSCO = false;
                try {
                    mAudioManager.setMode(AUDIO_MANAGER_MODE);
                    mAudioManager.setSpeakerphoneOn(false);
                    mAudioManager.setBluetoothScoOn(true);
                }catch (Exception e){
                    CRLog.w("CRAudioHelper setBluetoothScoOn ex: "+e.getMessage());
                }
            } else if (newState == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
                //开始是处于连接中， 设置一个超时机制，在时间切换失败
                CRLog.d("%s BTSCO Connecting mSpeakType:%s",TAG,mSpeakType.toString());
                mMainHandler.removeCallbacks(mOPenBTSCO);
                mMainHandler.postDelayed(mOPenBTSCO, CONNECT_BTSCO_TIMEOUT);
            } else {
                CRLog.d("%s BTSCO State Changed newState:%d mSpeakType:%s",TAG,newState,mSpeakType.toString());
                // The pending retry is cancelled before choosing between an immediate and a
                // delayed reopen, so only one remains.
                mMainHandler.removeCallbacks(mOPenBTSCO);
                //多次打开后改为延迟重试，否则立即重新打开
                if (mOpenBTSCOCount > 1)
                    mMainHandler.postDelayed(mOPenBTSCO, OPEN_BTSCO_TIMEOUT);
                else
                    openBTSCO();
            }
        }
    }

    private class HeadsetReceiver extends BroadcastReceiver {
        /**
         * Every connection-type broadcast triggers a fresh probe rather than reading intent
         * extras; the SCO broadcast passes its extras, -1 if absent.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //检测耳机状态变化
            try {
                if (Intent.ACTION_HEADSET_PLUG.equals(action)
                        || BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                        || BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                        || BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)
                        || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    updateHeadsetState(true);
                }else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                    try {
                        int newState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                        int lastState =
                                intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);
                        onBTSCOStateChanged(newState, lastState);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * IDLE requests focus again, which unmutes and, if focus is still held, lets resetSpeaker
     * reapply the route; OFFHOOK mutes both directions and flags a reset; other states are only
     * logged.
     */
    private class PhoneCallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Stored before the switch so requestAudioFocus, called below on IDLE, sees the new
            // state.
            mPhoneCallState = state;
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    CRLog.d("CRAudioHelper onCallStateChanged idle, AppBackground:"+AppStateHelper.getInstance().isAppBackground()+" mAudioStarted:"+mAudioStarted);
                    requestAudioFocus();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    CRLog.d("CRAudioHelper onCallStateChanged:"+state+" incomingNumber:"+incomingNumber);
                    // Only a started session needs a reset; the mute below applies either way.
                    if (mAudioStarted) {
                        mAudioNeedReset = true;
                    }

                    setAudioMute(true);
                    break;
                default:
                    CRLog.d("CRAudioHelper onCallStateChanged:"+state+" incomingNumber:"+incomingNumber);
                    break;
            }
        }
    }


    public void requestAudioFocus() {
        // Skipped in the background, when stopped, or during a call; the foreground listener and
        // the call-idle path call this again later.
        if (AppStateHelper.getInstance().isAppBackground())
                return;

        if (!mAudioStarted)
            return;

        if (mPhoneCallState != TelephonyManager.CALL_STATE_IDLE)
            return;

        //讓麦克风和声音都正常
        setAudioMute(false);

        // The listener check and the focus request run on mThreadHandler, after any queued
        // release. Success is posted back to the main looper, where mAudioFocusState is otherwise
        // read and written.
        mThreadHandler.post(() -> {
            // A listener already exists, so focus was requested or held; instead of requesting
            // again, resetSpeaker on the main looper reapplies the route if a reset is pending.
            if (mAFChangeListener != null) {
                mMainHandler.post(() -> resetSpeaker());
                return;
            }
            CRLog.d("CRAudioHelper request audioFocus");
            // Starts as granted, but any exception below goes to the catch, which clears the
            // request.
            int r = AudioManager.AUDIOFOCUS_REQUEST_GRANTED ;
            try {
                // The communication mode is set before requesting focus.
                mAudioManager.setMode(AUDIO_MANAGER_MODE);
                mAFChangeListener = new CRAudioFocusChangeListener();
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build();
                    // Exclusive transient focus with voice-communication attributes; the same
                    // listener receives later focus changes.
                    mFocusRequest =
                            new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                                    .setAudioAttributes(playbackAttributes)
                                    .setWillPauseWhenDucked(true)
                                    .setOnAudioFocusChangeListener(mAFChangeListener)
                                    .build();
                    r = mAudioManager.requestAudioFocus(mFocusRequest);

                } else {
                    r = mAudioManager.requestAudioFocus(mAFChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                }

                // On failure mAFChangeListener is cleared, so a later call requests again.
                if (r == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    CRLog.d("CRAudioHelper:requestAudioFocus fail");
                    mFocusRequest = null;
                    mAFChangeListener = null;
                    return;
                } else {
                    // mAudioFocusState and routing are handled on the main looper, hence the post.
                    mMainHandler.post(()->{requestAudioFocusSuccess();});
                }
            } catch (Exception e) {
                CRLog.w("CRAudioHelper requestAudioFocus ex:"+e.getMessage());
                mFocusRequest = null;
                mAFChangeListener = null;
            }
        });
    }

    /**
     * Discarded if stopAudioMgr ran while the request was in flight.
     */
    private void requestAudioFocusSuccess() {
        if (!mAudioStarted)
            return;

        CRLog.w("CRAudioHelper request audioFocus success");
        // GAIN is recorded here because no focus-change event marks the initial grant;
        // setSpeakerOut then applies the route and notifies with notifyType 2.
        mAudioFocusState = AudioManager.AUDIOFOCUS_GAIN ;
        //然后通知界面当前扬声器状态
        setSpeakerOut(mSpeakerOut, 2);
    }

    /**
     * Needs a pending reset, a started session and focus; otherwise the flag stays set for the
     * next GAIN or call-idle.
     */
    private void resetSpeaker() {
        //在电话结束或焦点GAIN时触发
        if (!mAudioNeedReset)
            return;

        if (mAudioStarted && mAudioFocusState ==AudioManager .AUDIOFOCUS_GAIN) {
            CRLog.w("CRAudioHelper resetSpeaker");
            // Reads the applied route, not the stored preference.
            boolean mode = getSpeakerOut();
            //为了防止setSpeakType内部有判断部分跳过，强制调用一次
            setSpeakerOut(!mode, 0);
            // The first call above applies the opposite preference without a callback; this one
            // reapplies the current route and always notifies.
            setSpeakerOut(mode, 2);
            mAudioNeedReset = false;
        }
    }

    /**
     * Runs on the worker after any queued request, abandons focus only if a listener is held, and
     * always leaves the mode at MODE_NORMAL. Clearing the listener lets a later requestAudioFocus
     * request anew.
     */
    public void releaseAudioFocus() {
        mThreadHandler.post(()->{
            int r= AudioManager.AUDIOFOCUS_REQUEST_FAILED;
            // Without a listener nothing was requested, so r stays failed and only the mode and
            // state are reset.
            if (mAFChangeListener != null) {
                CRLog.d("CRAudioHelper releaseAudioFocus");
                try {
                    mAudioManager.setMode(AUDIO_MANAGER_MODE);

                    if (Build.VERSION.SDK_INT >= 26) {
                        r = mAudioManager.abandonAudioFocusRequest(mFocusRequest);
                    } else {
                        r = mAudioManager.abandonAudioFocus(mAFChangeListener);
                    }
                }catch (Exception e){
                    CRLog.d("CRAudioHelper releaseAudioFocus Exception:"+e.getMessage());
                    r = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
                }
                mFocusRequest = null;
                mAFChangeListener = null; //这里也要取消释放
            }


            // Set even when no focus was held.
            mAudioManager.setMode(AudioManager.MODE_NORMAL);

            CRLog.d("CRAudioHelper releaseAudioFocus %s",r == AudioManager.AUDIOFOCUS_REQUEST_FAILED? "fail":"success");
            // The focus state is cleared on the main looper, where setSpeakerType and openBTSCO
            // read it.
            mMainHandler.post(()->{
                mAudioFocusState = -1;
            });
        });

    }

    private class CRAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Repeated values are ignored. Any value other than GAIN makes setSpeakerType and
         * openBTSCO skip AudioManager calls until GAIN returns.
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            CRLog.d("CRAudioHelper onAudioFocusChange focusChange:"+focusChange);
            if (mAudioFocusState == focusChange)
                return;

            mAudioFocusState = focusChange;

            // A transient loss only flags a reset, which a later GAIN performs through
            // resetSpeaker.
            if (mAudioFocusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                //失去焦点
                if (mAudioStarted) {
                    mAudioNeedReset = true;
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                //获得焦点，重设
                resetSpeaker();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // A permanent loss gives focus up entirely, so a later foreground return or
                // call-idle requests it again from scratch.
                releaseAudioFocus();
            }
        }
    }
}
