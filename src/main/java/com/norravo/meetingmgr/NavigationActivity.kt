/*
 * Hosts the main tabbed screen after login: it swaps cached fragments in one container as the
 * radio group changes, and reacts to meeting-manager call events. onCreate hides fragments the
 * system restored, sets crash-report user data, builds the fragment cache and tab buttons, handles
 * any pending start meeting ID, and registers mMgrCallback, which onDestroy unregisters. An
 * incoming call is declined while a meeting runs, accepted at once when auto-answer is on, and
 * otherwise shown in meetInviteDialog. Release and cancel events dismiss and clear that dialog,
 * and onResume can show it again. acceptCall both answers the call and opens the meeting screen.
 */
package com.norravo.meetingmgr

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.UserSaveData
import com.norravo.meeting.MeetDataCache
import com.norravo.meeting.MeetInviteDialog
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.MeetingAppImpl
import com.norravo.tool.AndroidTool
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.startMeetingActivity
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.UpdateDialog
import com.tencent.bugly.crashreport.CrashReport

class NavigationActivity : BaseActivity(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener{

    companion object {
        private val TAG = "NavigationActivity"
    }
    private var meetInviteDialog: MeetInviteDialog? = null

    /**
     * Starts at the home tab id, so initRadioBtn checks the first button, matching the
     * setIndexSelected(0) call in initFragment.
     */
    private var checkBtn = R.id.btnHome                 //当前选中的Tab
    /**
     * Keys are tab positions. Only keys 0 and 2 are filled, for the first and third radio buttons,
     * so position 1 has no fragment.
     */
    private val mSparseArray = SparseArray<Fragment>()  //Fragment集合缓存
    /**
     * -1 means no fragment is shown yet, so the first setIndexSelected call has nothing to hide.
     */
    private var mIndex = -1                             //当前Fragment的索引

    /**
     * Registered in onCreate and unregistered in onDestroy, so events reach this object only while
     * the activity exists.
     */
    private val mMgrCallback: CRMeetingMgrCallback = object : CRMeetingMgrCallback() {
        override fun notifyCallByMeetingInfo(
            callID: String?,
            caller: String?,
            callerName: String?,
            meetInfo: MeetInfo?,
            usrExdat: String?
        ) {
            // The checks run in order: an active meeting wins over auto-answer, and auto-answer
            // skips the dialog entirely.
            if (MeetingActivity.isInMeeting()) {
                CRMeetingMgr.declineCall(callID, usrExdat, "NavigationActivity")
                return
            }

            if (UserConfig.getAutoRspCall()) {
                acceptCall(callID, meetInfo, usrExdat)
                return
            }

            // The dialog is attached to the most recent activity when one is returned, so it
            // appears over the top screen. That activity must be a BaseActivity or the cast fails.
            val activity: Activity = getLastActivity() ?: this@NavigationActivity
            meetInviteDialog = MeetInviteDialog(activity as BaseActivity)
            meetInviteDialog?.setData(callerName ?: "", meetInfo?.subject ?: "")
                ?.setAcceptListener { isAccept: Boolean ->
                    if (isAccept) {
                        acceptCall(callID, meetInfo, usrExdat)
                    } else {
                        CRMeetingMgr.declineCall(callID, usrExdat, "")
                    }
                }?.show()
        }
        // Release and cancel both close the pending invite and drop the reference, so onResume
        // cannot show it again.
        override fun notifyReleaseCall(callID: String?, usrExdat: String?) {
            meetInviteDialog?.dismiss()
            meetInviteDialog = null
        }
        override fun notifyCancelCall(callID: String?, usrExdat: String?) {
            meetInviteDialog?.dismiss()
            meetInviteDialog = null
        }

        // The logout and return to SplashActivity happen only outside a meeting; during a meeting
        // this event is ignored here.
        override fun lineOff(err: MGR_ERR_DEF) {
            //注销
            if (!MeetDataCache.inMeeting) {
                CRMeetingMgr.logout()
                finish()
                startActivity(SplashActivity::class.java)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }
        // Restored fragments are looked up by their class-name tag, the same tag setIndexSelected
        // uses when it adds them.
        if (savedInstanceState != null) {
            //界面意外销毁，系统自动回复之前的Fragment，需要先隐藏
            val homeFragmemt = supportFragmentManager.findFragmentByTag(
                HomeFragmemt().javaClass.name
            )
            val myFragment = supportFragmentManager.findFragmentByTag(
                MyFragment().javaClass.name
            )
            val transaction =
                supportFragmentManager.beginTransaction()
            if (homeFragmemt != null)
                transaction.hide(homeFragmemt)
            if (myFragment != null)
                transaction.hide(myFragment)
            transaction.commit()
        }
        setContentView(R.layout.activity_navigation)

        // Crash-report data is set only when the app is not running as a UI library. The user ID
        // is set only outside a meeting, and the extra fields only when the login response carries
        // a non-empty userID.
        if (!MeetingAppImpl.getInstance().isUILibrary()) {
            //设置用户标识
            if (!MeetingActivity.isInMeeting()){
                CrashReport.setUserId(MgrDataCache.account)
            }
            //bugly设置自定义数据
            val userID = MgrDataCache.loginRsp.userID
            if (userID.isNotEmpty()) {
                CrashReport.putUserData(getApplicationContext(), "UserID", MgrDataCache.loginRsp.userID);
                CrashReport.putUserData(getApplicationContext(), "UserNickname", MgrDataCache.loginRsp.nickName);
                CrashReport.putUserData(getApplicationContext(), "CompId", MgrDataCache.loginRsp.CompId.toString());
                val users: UserSaveData? = UserConfig.readLastLoginUser()
                if (users != null) {
                    CrashReport.putUserData(getApplicationContext(), "UserAccount", users.account);
                }
            }
        }

        initFragment()
        initRadioBtn()

        Log.i(TAG, "onCreate initAppStartData")
        // A false result means start data opened no meeting screen, and only then is the update
        // prompt shown with the cached servers and version.
        if (!initAppStartData()) {
            //显示更新提示
            val updateDialog = UpdateDialog(this)
            updateDialog.showUpdate(supportFragmentManager, applicationContext,
                MgrDataCache.updateServers, MgrDataCache.newVer)
        }

        CRMeetingMgr.registerCallback(mMgrCallback)
        // On devices whose Build.MODEL equals this string, the speaker state is saved as off and
        // auto-answer is turned on. notifyCallByMeetingInfo then accepts invites without a dialog.
        if (Build.MODEL == "KD852X") {
            UserConfig.setSpeakerState(false)
            UserConfig.setAutoRspCall(true)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        Log.i(TAG, "onNewIntent initAppStartData")
        // The result is ignored here, so a new intent can route into a meeting but never shows the
        // update prompt.
        initAppStartData()
        super.onNewIntent(intent)
    }

    /**
     * Returns true only when it navigated somewhere: back into a running meeting, or to
     * JoinMeetActivity for a pending start meeting ID.
     */
    private fun initAppStartData(): Boolean {
        if (MeetingActivity.isInMeeting()) {
            MeetingActivity.startMeetingActivity(applicationContext, "")
            return true
        }
        //进入启动参数指定的会议
        CRLog.i(TAG + " initAppStartData meetID:" + AppStartParam.meetID)
        Log.i(TAG, "initAppStartData meetID:" + AppStartParam.meetID)
        if (AppStartParam.meetID > 0) {
            JoinMeetActivity.noLogin = false
            val joinMeet = Intent(applicationContext, JoinMeetActivity::class.java)
            joinMeet.putExtra("MeetID", AppStartParam.meetID)
            this.startActivity(joinMeet)
            // Resetting the ID makes it one-shot. For example, with meetID 1234 the join screen
            // opens once; a later onCreate or onNewIntent sees 0 and returns false.
            AppStartParam.meetID = 0
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Only an invite that exists but did not show successfully is shown again; when the
        // reference is null, the safe call does nothing.
        if (meetInviteDialog == null || !meetInviteDialog!!.isShowSuccess()) {
            meetInviteDialog?.show()
        }
    }

    /**
     * 初始化Fragment
     */
    private fun initFragment() {
        mSparseArray.put(0, HomeFragmemt())
        mSparseArray.put(2, MyFragment())
        // Index 0 adds the home fragment to the container and shows it.
        setIndexSelected(0)
    }

    private fun initRadioBtn() {
        findViewById<RadioGroup>(R.id.btnGroup).check(checkBtn)
        val count = findViewById<RadioGroup>(R.id.btnGroup).childCount
        for (i in 0 until count) {
            val child = findViewById<RadioGroup>(R.id.btnGroup).getChildAt(i) as RadioButton
            // The icon is chosen by child position, and any child after the third falls back to
            // the home selector.
            val drawableId = when (i) {
                0 -> R.drawable.selector_tab_home
                1 -> R.drawable.selector_tab_address
                2 -> R.drawable.selector_tab_my
                else -> R.drawable.selector_tab_home
            }
            val drawable = resources.getDrawable(drawableId)
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so a 23 dp square
                // converted to pixels is set first; the icon then sits above the button text.
                drawable.setBounds(
                    0, 0, AndroidTool.dip2px(
                        this,
                        23F
                    ), AndroidTool.dip2px(
                        this, 23F)
                )
                child.setCompoundDrawables(null, drawable, null, null)
            }
        }
        // The listener is attached after the initial check, so that check does not fire
        // onCheckedChanged.
        findViewById<RadioGroup>(R.id.btnGroup).setOnCheckedChangeListener(this)
    }

    override fun onClick(view: View?) {
    }

    override fun onStart() {
        super.onStart()
        // Relies on initFragment having stored a HomeFragmemt at key 0.
        val homeFragmemt = mSparseArray[0] as HomeFragmemt
        homeFragmemt.onActivityStart()
    }

    /**
     * 根据下标切换Fragment
     * @param index
     */
    private fun setIndexSelected(index: Int) {
        // Selecting the tab that is already shown does nothing and builds no transaction.
        if (mIndex == index) {
            return
        }
        val transaction =
            supportFragmentManager.beginTransaction()

        //隐藏当前的Fragment
        if (mIndex > -1) {
            transaction.hide(mSparseArray[mIndex])
        }

        //判断想要切换的Fragment是否已存在，
        if (!mSparseArray[index].isAdded) {
            //不存在则添加Fragment
            transaction.add(
                R.id.flContainer,
                mSparseArray[index], mSparseArray[index].javaClass.name
            )
        }
        //显示需要切换的Fragment
        transaction.show(mSparseArray[index])
        // commit schedules the transaction instead of running it at once, while mIndex changes
        // right away, so a repeat call before it runs still returns early.
        transaction.commit()
        mIndex = index // 保存当前的index
    }

    override fun onCheckedChanged(radioGroup: RadioGroup?, id: Int) {
        when (id) {
            R.id.btnHome -> setIndexSelected(0)
            // The third radio button maps to fragment key 2. Any other id, such as the middle tab,
            // leaves the current fragment shown.
            R.id.btnMy -> setIndexSelected(2)
            else -> {}
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The base class's double-press exit check sees the key first; when it consumes the event,
        // the default handling is skipped.
        if (doubleClickExit(keyCode, event)){
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    //增强端侧按键点击响应
    override fun onKeyUp(keyCode: Int, event: KeyEvent?):kotlin.Boolean {
        // On the matching device model, releasing key code 131 opens the meeting for regularMeetID
        // with the user's nickname. Codes 132 and 133 are consumed with no action, so the default
        // handling never sees them.
        if (Build.MODEL == "KD852X") {
            //松开时触发的事件
            if(keyCode == 131) {
                this.startMeetingActivity(MgrDataCache.regularMeetID,
                    MgrDataCache.loginRsp.nickName)
                return true
            } else if (keyCode == 132 ) {
                return true
            } else if (keyCode == 133) {
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    fun acceptCall(callID: String?, meetInfo: MeetInfo?, usrExdat: String?) {
        // With a null meetInfo the call is neither accepted nor declined, and no meeting screen
        // opens.
        if (meetInfo != null) {
            CRMeetingMgr.acceptCall(callID, meetInfo, usrExdat, "NavigationActivity")
            this.startMeetingActivity(
                meetInfo.ID, MgrDataCache.loginRsp.nickName,
                meetPwd = meetInfo.pswd)
        }
    }

    override fun onDestroy() {
        CRMeetingMgr.unregisterCallback(mMgrCallback)
        super.onDestroy()
    }
}
