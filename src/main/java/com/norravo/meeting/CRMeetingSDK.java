/*
 * Static entry point through which a host app drives the meeting service. init sets up
 * MeetingAppImpl, configures CRMeetingMgr with product data and a login server, and registers one
 * shared listener. Login and calls then go through CRMeetingMgr, and meeting entry goes through
 * MeetingActivity. Work that touches setup or UI is routed to the main thread by runOnMainThread,
 * so a call made from another thread returns before that work has run. Manager results come back
 * through mMgrCallback, which converts error codes with errCover and forwards them to whatever
 * CRMeetingSDKCallback MeetingAppImpl holds at that moment; that listener is registered only
 * inside init and removed by uninit.
 */
package com.norravo.meeting;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norravo.cloudmeeting.R;
import com.norravo.crminterface.CRIniFileHelper;
import com.norravo.crminterface.CRMeetingMgr;
import com.norravo.crminterface.CRMeetingMgrCallback;
import com.norravo.crminterface.model.LoginRsp;
import com.norravo.crminterface.model.MEETCORE_ERR_DEF;
import com.norravo.crminterface.model.MGR_ERR_DEF;
import com.norravo.crminterface.model.MeetInfo;
import com.norravo.crminterface.model.SdkInitDat;
import com.norravo.crminterface.model.WEBPROTOCOL;
import com.norravo.meetingmgr.MgrDataCache;
import com.norravo.tool.CRLog;
import com.norravo.ui_cfgfiles.UserConfig;
import com.norravo.ui_common.EnterMeetInfo;
import com.norravo.ui_common.MD5Util;
import com.norravo.ui_common.OEMInfo;
import com.norravo.ui_controls.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and the class is final, so no state exists per instance; all shared state
 * lives in the two static fields and in the singletons it calls.
 */
public final class CRMeetingSDK {
    /**
     * Bound to the main looper when the class loads, so runnables posted through it run on the UI
     * thread whichever thread posts them.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task inline when already on the main thread and otherwise queues it. In the queued
     * case the caller returns before the task has run, so nothing the task sets is visible yet at
     * that point.
     */
    static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * Delegates with an empty OEM name, which leaves the name OEMInfo already has unchanged.
     */
    public static void init(Context appContext, String loginSvrAddr, CRMeetingSDKCallback cb) {
        init(appContext, "", loginSvrAddr, cb);
    }

    /**
     * Only the "OemKey" entry is read and any other entries are ignored. If initParams is null,
     * containsKey throws, the exception is logged, and init still proceeds with an empty OEM name.
     */
    public static void init(Context appContext, String loginSvrAddr, CRMeetingSDKCallback cb, HashMap<String, String> initParams) {
        String oemName = "";
        try {
            if (initParams.containsKey("OemKey"))
                oemName = initParams.get("OemKey");
        } catch (Exception ex) {
            CRLog.i("init params ex:" + ex.getMessage());
        }
        init(appContext, oemName, loginSvrAddr, cb);
    }

    /**
     * The whole setup runs on the main thread in a fixed order. MeetingAppImpl is initialised in
     * SDK mode with cb, then CRMeetingMgr gets the OEM and product data and the shared listener,
     * and then the login server address and protocol are chosen.
     */
    static void init(Context appContext, String oemName, String loginSvrAddr, CRMeetingSDKCallback cb) {
        final Context ctx = appContext.getApplicationContext();
        runOnMainThread(() -> {
            final boolean isSDK = true;
            // cb is stored here; each mMgrCallback handler reads it back from MeetingAppImpl when
            // an event arrives.
            MeetingAppImpl.getInstance().init(ctx, isSDK, cb);
            MeetingAppImpl.getInstance().initMeetingBase();

            // An empty name keeps the OEM name already in effect, and the SdkInitDat built next
            // reads whichever name that is.
            if (!TextUtils.isEmpty(oemName)) {
                OEMInfo.setCustomOemName(oemName);
            }

            final SdkInitDat initDat = new SdkInitDat();
            initDat.oemID = OEMInfo.getOEMName();
            initDat.productType = "net";
            initDat.supportCallServer = true;

            CRMeetingMgr.init(ctx, initDat);
            // A single static listener instance is shared, and uninit removes that same instance.
            CRMeetingMgr.registerCallback(mMgrCallback);

            // A non-empty loginSvrAddr switches on the custom-address path. A null or empty one,
            // as from the two-argument init, switches it off, so the built-in address is used
            // below.
            UserConfig.INSTANCE.openServerAddress(!TextUtils.isEmpty(loginSvrAddr));
            if (!TextUtils.isEmpty(loginSvrAddr)) {
                String serverAddr = loginSvrAddr.replace("http://", "").replace("httpsn://", "").replace("https://", "");
                UserConfig.INSTANCE.setServerAddress(serverAddr);

                WEBPROTOCOL proto = WEBPROTOCOL.WEBP_HTTP;
                // The httpsn test must come before the https test. Every string starting with
                // "httpsn" also starts with "https", so the reversed order would give it
                // WEBP_HTTPS.
                if (loginSvrAddr.startsWith("httpsn")) {
                    proto = WEBPROTOCOL.WEBP_HTTPS_NOVERIFY;
                } else if (loginSvrAddr.startsWith("https")) {
                    proto = WEBPROTOCOL.WEBP_HTTPS;
                }

                // The protocol is kept as its enum ordinal, so reordering WEBPROTOCOL would change
                // what existing values mean.
                UserConfig.INSTANCE.setWebProtocol(proto.ordinal());
            }

            // The flag, address and protocol are read back from UserConfig rather than from
            // loginSvrAddr, so whatever UserConfig holds is what the manager receives.
            if (UserConfig.INSTANCE.isOpenServerAddress()) {
                CRMeetingMgr.setLoginServerAddr(UserConfig.INSTANCE.getServerAddress(), UserConfig.INSTANCE.webProtocol());
            } else {
                // Fallback: the address comes from the BK_WEBSVRS string resource, and no protocol
                // argument is passed.
                CRMeetingMgr.setLoginServerAddr(appContext.getString(R.string.BK_WEBSVRS));
            }
        });
    }

    /**
     * Passes null as the login address, which resolves to the String overload. That goes through
     * the built-in-address path with an empty OEM name.
     */
    public static void init(Context appContext, CRMeetingSDKCallback cb) {
        init(appContext, null, cb);
    }

    /**
     * Runs on the calling thread, not through runOnMainThread. The listener is unregistered before
     * the manager is shut down.
     */
    public static void uninit() {
        CRMeetingMgr.unregisterCallback(mMgrCallback);
        CRMeetingMgr.unInit();
    }

    /**
     * Applies settings on the calling thread. The top-level keys take booleans. The same keys
     * inside "option" take integers, where 0 means false and any other value means true. They are
     * applied after the top-level ones, so they win when both are given. Example:
     * {"autoOpenMic":true,"option":{"autoOpenMic":0}} leaves openMicEnterLocal false.
     */
    public static CRMEETINGSDK_ERR setParams(String params) {
        CRMEETINGSDK_ERR ret = CRMEETINGSDK_ERR.CRMSDKERR_SUCCESS;
        try {
            JSONObject obj = new JSONObject(params);
            if (obj.has("language")) {
                BaseActivity.setLanguage(MeetingAppImpl.getInstance().getApplicationContext(), obj.getString("language"));
            }

            if (obj.has("localOpenSpeaker")) {
                CRIniFileHelper.SetInifileBool("openSpeaker", obj.getBoolean("localOpenSpeaker"));
            }

            if (obj.has("autoOpenMic")) {
                CRIniFileHelper.SetInifileBool("openMicEnterLocal", obj.getBoolean("autoOpenMic"));
            }

            if (obj.has("autoOpenCam")) {
                CRIniFileHelper.SetInifileBool("openCameraEnterLocal", obj.getBoolean("autoOpenCam"));
            }

            if (obj.has("option")) {
                JSONObject objOption = obj.getJSONObject("option");
                if (objOption.has("language")) {
                    BaseActivity.setLanguage(MeetingAppImpl.getInstance().getApplicationContext(), objOption.getString("language"));
                }

                if (objOption.has("localOpenSpeaker")) {
                    CRIniFileHelper.SetInifileBool("openSpeaker", objOption.getInt("localOpenSpeaker") == 0 ? false : true);
                }

                if (objOption.has("autoOpenMic")) {
                    CRIniFileHelper.SetInifileBool("openMicEnterLocal", objOption.getInt("autoOpenMic") == 0 ? false : true);
                }

                if (objOption.has("autoOpenCam")) {
                    CRIniFileHelper.SetInifileBool("openCameraEnterLocal", objOption.getInt("autoOpenCam") == 0 ? false : true);
                }
            }

            if (obj.has("custom")) {
                JSONArray array = obj.getJSONArray("custom");
                MeetingAppImpl.getInstance().setUIParams(array);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CRLog.i("setParams ex:" + ex.getMessage());
            ret = CRMEETINGSDK_ERR.CRMSDKERR_PARAM;
        }

        return ret;
    }

    /**
     * Returns at once. The outcome arrives later as onLoginRslt, sent from mMgrCallback's
     * loginSuccess or loginFailed. The third argument is a fixed identifying string.
     */
    public static void login(final String openID, final String ancPwd) {
        CRMeetingMgr.login(openID, ancPwd, "CRMeetingSDK");
    }

    public static void logout() {
        CRMeetingMgr.logout();
    }

    /**
     * Passes an empty parameter map, so no document path or mark model is set.
     */
    public static void joinMeeting(Activity act, final int meetID, final String pwsd) {
        joinMeeting(act, meetID, pwsd, new HashMap<>());
    }

    /**
     * Entry for a logged-in user: noLogin is false and no nickname or user ID is set, unlike the
     * without-login path.
     */
    public static void joinMeeting(Activity act, final int meetID, final String pwsd, HashMap<String, String> params) {
        runOnMainThread(() -> {
            final EnterMeetInfo enterMeetInfo = new EnterMeetInfo();
            enterMeetInfo.setCustomInvite(true);
            enterMeetInfo.setMeetId(meetID);

            // The password is passed on as its MD5 hash. A null or empty password leaves none set.
            if (!TextUtils.isEmpty(pwsd)) {
                enterMeetInfo.setMeetPassword(MD5Util.MD5(pwsd));
            }
            enterMeetInfo.setNoLogin(false);

            parseMeetingParams(enterMeetInfo, params);
            enterMeeting(act, enterMeetInfo);
        });
    }

    public static void joinMeetingWithoutLogin(Activity act, final int meetID, final String pwsd, final String openID, final String nickName, final boolean asHost) {
        joinMeetingWithoutLogin(act, meetID, pwsd, openID, nickName, asHost, new HashMap<>());
    }

    /**
     * Entry without a login: the caller's openID and nickName identify the user, noLogin is true,
     * and asHost is passed through.
     */
    public static void joinMeetingWithoutLogin(Activity act, final int meetID, final String pwsd, final String openID, final String nickName, final boolean asHost, HashMap<String, String> params) {
        runOnMainThread(() -> {
            final EnterMeetInfo enterMeetInfo = new EnterMeetInfo();
            enterMeetInfo.setCustomInvite(true);
            enterMeetInfo.setMeetId(meetID);

            if (!TextUtils.isEmpty(pwsd)) {
                enterMeetInfo.setMeetPassword(MD5Util.MD5(pwsd));
            }

            enterMeetInfo.setNickname(nickName);
            enterMeetInfo.setUserID(openID);
            enterMeetInfo.setNoLogin(true);
            enterMeetInfo.setAsHost(asHost);

            parseMeetingParams(enterMeetInfo, params);
            enterMeeting(act, enterMeetInfo);
        });
    }

    /**
     * Each key is optional. MarkModel must be an integer string. For "abc", parseInt throws and
     * the error is logged. Any DocPathID already applied is kept and the meeting is still entered
     * without a mark model. A null map is logged the same way and sets neither value.
     */
    private static void parseMeetingParams(EnterMeetInfo enterMeetInfo, HashMap<String, String> params) {
        try {
            if (params.containsKey("DocPathID")) {
                final String strDocPathId = params.get("DocPathID");
                enterMeetInfo.setDocPathID(strDocPathId);
            }

            if (params.containsKey("MarkModel")) {
                final String strMarkModel = params.get("MarkModel");
                enterMeetInfo.setMarkModel(Integer.parseInt(strMarkModel));
            }
        } catch (Exception ex) {
            CRLog.i("parseMeetingParams ex:" + ex.getMessage());
        }
    }

    /**
     * Both join paths call this from inside runOnMainThread, so the activity is always started on
     * the main thread.
     */
    static void enterMeeting(Activity act, EnterMeetInfo enterMeetInfo) {
        MeetingActivity.Companion.startMeetingActivity(act, enterMeetInfo);
    }

    /**
     * Both meeting exits are routed to the main thread, like the join paths.
     */
    public static void leaveMeeting() {
        runOnMainThread(() -> MeetingActivity.Companion.exitMeeting());
    }

    public static void endMeeting() {
        runOnMainThread(() -> MeetingActivity.Companion.endMeeting());
    }

    /**
     * Accepts with an empty MeetInfo and empty strings. The manager is called on the caller's
     * thread.
     */
    public static void acceptCall(final String callID) {
        CRMeetingMgr.acceptCall(callID, new MeetInfo(), "", "");
    }

    public static void declineCall(final String callID) {
        CRMeetingMgr.declineCall(callID, "", "");
    }

    /**
     * Each handler looks up the app callback when the event arrives rather than capturing it, and
     * does nothing when none is set.
     */
    private static CRMeetingMgrCallback mMgrCallback = new CRMeetingMgrCallback() {
        @Override
        public void loginFailed(MGR_ERR_DEF mgr_err, Map<String, String> error, String basExtData) {
            final CRMeetingSDKCallback cb = MeetingAppImpl.getInstance().getMeetingSDKCallback();
            if (cb != null) {
                cb.onLoginRslt(errCover(mgr_err));
            }
        }

        @Override
        public void lineOff(MGR_ERR_DEF reasoncode) {
            final CRMeetingSDKCallback cb = MeetingAppImpl.getInstance().getMeetingSDKCallback();
            if (cb != null) {
                final CRMEETINGSDK_ERR err = errCover(reasoncode);
                cb.notifyLineOff(err);
            }
        }

        @Override
        public void loginSuccess(LoginRsp rsp, String basExtData) {
            // The login response is cached before the app is told, so code reacting to onLoginRslt
            // can already read it from MgrDataCache.
            MgrDataCache.INSTANCE.setLoginRsp(rsp);

            final CRMeetingSDKCallback cb = MeetingAppImpl.getInstance().getMeetingSDKCallback();
            if (cb != null) {
                cb.onLoginRslt(CRMEETINGSDK_ERR.CRMSDKERR_SUCCESS);
            }
        }

        @Override
        public void notifyCallByMeetingInfo(String callNum, String callName, String param, MeetInfo meetInfo, String basExtData) {
            final CRMeetingSDKCallback cb = MeetingAppImpl.getInstance().getMeetingSDKCallback();
            if (cb != null) {
                // callNum is passed as the call ID and callName as the caller argument. param and
                // basExtData are not forwarded.
                cb.notifyCallIn(callNum, callName, meetInfo);
            }
        }

        @Override
        public void notifyCancelCall(String callID, String basExtData) {
            final CRMeetingSDKCallback cb = MeetingAppImpl.getInstance().getMeetingSDKCallback();
            if (cb != null) {
                cb.notifyCallInCanceled(callID);
            }
        }
    };

    /**
     * Collapses the manager's detailed codes into the SDK's smaller set. For example,
     * MGR_SOCKET_TIMEOUT gives CRMSDKERR_NETWORK and MGR_USR_PSWD_ERR gives CRMSDKERR_ANCTPSWD.
     * Any value without a case is logged as a warning and returned as CRMSDKERR_UNKNOW.
     */
    private static CRMEETINGSDK_ERR errCover(MGR_ERR_DEF mgr_err_def) {
        CRMEETINGSDK_ERR ret = CRMEETINGSDK_ERR.CRMSDKERR_UNKNOW;

        switch (mgr_err_def) {
            case MGR_SUCCESS:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_SUCCESS;
                break;

            case MGR_UNSUPPORT:
            case MGR_VERSION_NOTMATCH:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MISMATCHCLIENTVER;
                break;

            case MGR_ANCT_NOTEXIST:
            case MGR_USR_PSWD_ERR:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_ANCTPSWD;
                break;

            case MGR_UNKNOW_ERR:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_UNKNOW;
                break;

            case MGR_MEET_NOTEXIST:
            case MGR_MEETINGNOTSTART:
            case MGR_MEETINGOVER:
            case MGR_MEETID_INVALID:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MEET_NOTEXIST;
                break;

            case MGR_MEET_START_ERR:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MEETSVC_EXCEPTION;
                break;

            case MGR_USER_BEEN_KICKOUT:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_KICKOUT_BY_RELOGIN;
                break;

            case MGR_ONLY_INVITER:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MEET_ONLY_INVITER;
                break;
            case MGR_USER_EXPIRED:
            case MGR_BALANCE_LESS:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_ACCOUNT_EXPIRED;
                break;

            case MGR_SOCKET_NORSP:
            case MGR_SOCKET_CONNLOST:
            case MGR_SOCKET_TIMEOUT:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_NETWORK;
                break;

            case MGR_SSL_ERR:
            case MGR_DATAENCRYPT_ERR:
            case MGR_DATADECRYPT_ERR:
            case MGR_SND_DATA_ERR:
            case MGR_RSP_DATA_ERR:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_RSPDAT;
                break;

            case MGR_PARAM_ERR:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_PARAM;
                break;

            case CALL_ERR_CALL_NOT_FOUND:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_INVALID_CALLID;
                break;
            case CALL_ERR_ICEPRXNULL:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_NETWORK;
                break;

            // Company-only meetings report the same result as invitee-only ones.
            case MGR_ONLY_COMPANY_USER:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MEET_ONLY_INVITER;
                break;
            // The _V2 codes map like their older counterparts, except MGR_MEET_PSWD_ERR_V2, which
            // gets the dedicated CRMSDKERR_MEET_PSWD_ERR.
            case MGR_MEET_NOTEXIST_V2:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MEET_NOTEXIST;
                break;
            case MGR_MEET_PSWD_ERR_V2:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MEET_PSWD_ERR;
                break;
            case MGR_MEETINGNOTSTART_V2:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MEET_NOTEXIST;
                break;
            case MGR_MEETINGOVER_V2:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MEET_NOTEXIST;
                break;
            case MGR_ONLY_INVITER_V2:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MEET_ONLY_INVITER;
                break;
            default:
                CRLog.w("MGRSDK_ERR_DEF:%s unspport!", mgr_err_def.toString());
        }

        return ret;
    }

    /**
     * Same approach for meeting-core codes. For example, MEETCORE_BALANCELESSERROR gives
     * CRMSDKERR_MEET_MEMBEROVERFLOW. MEETCORE_UNKNOWERR and any code without a case stay
     * CRMSDKERR_UNKNOW, and only the latter logs a warning.
     */
    private static CRMEETINGSDK_ERR errCover(MEETCORE_ERR_DEF meetcore_err_def) {
        CRMEETINGSDK_ERR ret = CRMEETINGSDK_ERR.CRMSDKERR_UNKNOW;

        switch (meetcore_err_def) {
            case MEETCORE_NOERR:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_SUCCESS;
                break;
            case MEETCORE_UNKNOWERR:
                break;
            case MEETCORE_MISMATCHCLIENTVER:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MISMATCHCLIENTVER;
                break;
            case MEETCORE_MEETPARAM_ERR:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_PARAM;
                break;

            case MEETCORE_NETWORK_INITFAILED:
            case MEETCORE_NO_SERVERINFO:
            case MEETCORE_NOSERVER_RSP:
            case MEETCORE_CREATE_CONN_FAILED:
            case MEETCORE_SOCKETEXCEPTION:
            case MEETCORE_SOCKETTIMEOUT:
            case MEETCORE_FORCEDCLOSECONNECTION:
            case MEETCORE_CONNECTIONLOST:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_NETWORK;
                break;

            case MEETCORE_SSL_ERR:
            case MEETCORE_RSPDAT_ERR:
            case MEETCORE_DATAENCRYPT_ERR:
            case MEETCORE_DATADECRYPT_ERR:
            case MEETCORE_GETMEETINFO_FAILED:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_RSPDAT;
                break;

            case MEETCORE_ALREADYINMEETING:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MEET_ALREADYRUN;
                break;
            case MEETCORE_CONFIDERROR:
            case MEETCORE_CONFENDEDERROR:
            case MEETCORE_AUTHERROR:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MEET_NOTEXIST;
                break;
            case MEETCORE_MEMBEROVERFLOWERROR:
            case MEETCORE_BALANCELESSERROR:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MEET_MEMBEROVERFLOW;
                break;
            case MEETCORE_ONLYINVITEECANLOGIN:
                ret = CRMEETINGSDK_ERR.CRMSDKERR_MEET_ONLY_INVITER;
                break;
            default:
                CRLog.w("MEETCORE_ERR_DEF:%s unspport!", meetcore_err_def);
        }

        return ret;
    }

}
