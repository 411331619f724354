/*
 * Screen for joining a meeting by number and display name. onCreate loads the mic, camera and
 * speaker switches from UserConfig and writes each toggle back to it. It fills the name from the
 * last saved nickname or from the login response, depending on noLogin, and then applies any
 * MeetID extra. A positive MeetID fills and locks the number field, and when a name is present it
 * presses the join button itself, so it goes through the same checks as a manual tap. A successful
 * join saves the nickname, starts the meeting and finishes this screen.
 */
package com.norravo.meetingmgr

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.PopUtil
import com.norravo.ui_common.startMeetingActivity
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BlueBtn
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.MultiSwitch

/**
 * 加入会议界面
 */
class JoinMeetActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Process-wide flag shared by every instance. It picks where the nickname comes from and
         * is passed on to startMeetingActivity.
         */
        var noLogin = true //是否没有登录
    }

    //region onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the base check fails the layout is never set, so nothing below may run.
        if (!super.checkEnvironment()) return

        setContentView(R.layout.activity_join_meet)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.join_title)

        refreshArrow()

        findViewById<MultiSwitch>(R.id.btnMic).setSwitchState(UserConfig.openMic())
        findViewById<MultiSwitch>(R.id.btnMic).setClickListener {
            UserConfig.setMicState(it)
        }
        findViewById<MultiSwitch>(R.id.btnCamera).setSwitchState(UserConfig.openCamera())
        findViewById<MultiSwitch>(R.id.btnCamera).setClickListener {
            UserConfig.setCameraState(it)
        }
        findViewById<MultiSwitch>(R.id.btnSpeaker).setSwitchState(UserConfig.openSpeaker())
        findViewById<MultiSwitch>(R.id.btnSpeaker).setClickListener {
            UserConfig.setSpeakerState(it)
        }

        if (noLogin) {//如果没有登录
            findViewById<EditText>(R.id.etName).setText(UserConfig.getLastNickname())
        } else {
            findViewById<EditText>(R.id.etName).setText(MgrDataCache.loginRsp.nickName)
        }

        initMeetingInfo()
    }

    override fun onNewIntent(intent: Intent) {
        // Replacing the stored intent makes initMeetingInfo read the new extras instead of those
        // from the first launch.
        setIntent(intent)
        initMeetingInfo()
        super.onNewIntent(intent)
    }

    private fun initMeetingInfo() {
        // A missing extra gives 0, which skips the block and leaves the number field editable.
        val id = intent.getIntExtra("MeetID", 0)
        if (id > 0) {
            findViewById<EditText>(R.id.etNumber).setText("" + id)
            findViewById<EditText>(R.id.etNumber).isEnabled = false

            if (!findViewById<EditText>(R.id.etName).text.isNullOrEmpty()) {
                findViewById<BlueBtn>(R.id.btnJoin).callOnClick()
            }
        }
    }
    //endregion

    //历史会议记录为空时隐藏箭头
    private fun refreshArrow() {
        // This only hides the arrow; nothing here shows it again once history exists.
        if (UserConfig.readHistoryMeeting().isEmpty()) {
            findViewById<ImgTextView>(R.id.ivArrow).visibility = View.GONE
        }
    }

    //region 事件
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.ivArrow -> {
                PopUtil.showMeetHistoryPop(findViewById(R.id.view1),
                    UserConfig.readHistoryMeeting(),
                    {
                        findViewById<EditText>(R.id.etNumber).setText(it.toString())
                        findViewById<EditText>(R.id.etNumber).setSelection(it.toString().trim().length)
                    },
                    {
                        // Re-checks the history so the arrow is hidden once the list has become
                        // empty.
                        refreshArrow()
                    }
                )
            }
            R.id.btnJoin -> {
                // Exactly eight characters are required. A MeetID of 12345678 passes, while 1234
                // shows the tip and nothing starts.
                if (findViewById<EditText>(R.id.etNumber).text.length != 8) {
                    IconToast.getInstance().showToast(getString(R.string.join_meet_tip))
                } else if (findViewById<EditText>(R.id.etName).text.isNullOrEmpty()) {
                    IconToast.getInstance().showToast(getString(R.string.join_tip2))
                } else {
                    // Saved before launching so that a later join without login can prefill this
                    // name.
                    UserConfig.setLastNickname(findViewById<EditText>(R.id.etName).text.toString())
                    startMeetingActivity(
                        findViewById<EditText>(R.id.etNumber).text.toString().toInt(),
                        findViewById<EditText>(R.id.etName).text.toString(), noLogin
                    )
                    finish()
                }
            }
        }
    }
    //endregion
}
