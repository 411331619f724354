package com.norravo.meeting

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.Layout
import android.text.StaticLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MEETING_LOGIN_STATE
import com.norravo.meeting.kwhiteboard.DocBoardControl
import com.norravo.meeting.kwhiteboard.DocBoardFragment
import com.norravo.meeting.main.VotePop
import com.norravo.tool.AndroidTool
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_common.IconToast
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.TipDialog

class MeetingActivity : MeetingBaseActivity(), View.OnClickListener {

    private var captionsAdapter: CaptionsAdapter ?= null
    private var captionLp : ViewGroup.LayoutParams ?= null
    private val mMainHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            MSG_OPTION_AUTOHIDE -> {
                this.hideOption()
            }
            MSG_MEETING_TIME -> {
                handleMeetTime()
            }
        }
        true
    })

    private var getOverlayPermissionFirst = false
    private var bottomBarHeight = 0
    private var docBoardFragment: DocBoardFragment? = null
    private var mSharingType = 0
    private var captionsRealShowList = ArrayList<CaptionsBean>()


    private fun showOption() {
        if (isFinishing || isDestroyed) {
            return
        }
        if (!CRMeeting.hasInit()) return
        // Cancels the pending auto-hide (1002), so repeated calls push the hide back to 3 seconds
        // after the last call.
        mMainHandler.removeMessages(1002)
        //涂鸦和笔注状态下不显示top bar
        if (!isOptionShow() && !(mCurFragment == 3 && DocBoardControl.isMarking())) {
            mFloatTopBar.visibility = View.VISIBLE
            mFloatBottomBar.visibility = View.VISIBLE
            findViewById<ImgTextView>(R.id.ivFloatMic).visibility = View.GONE
            // Both bars slide in over bottomBarHeight pixels, the top bar from above and the
            // bottom bar from below.
            mFloatTopBar.startAnimation(getTranslateAnimation(-bottomBarHeight.toFloat(), 0.toFloat()))
            mFloatBottomBar.startAnimation(getTranslateAnimation(bottomBarHeight.toFloat(), 0.toFloat()))
        }
        mMainHandler.sendEmptyMessageDelayed(1002, 3000)
        val myTermId = CRMeetingMember.getMyTermId()
        BusinessUtil.setMicImgState(findViewById(R.id.ivMic), CRMeetingMember.getAudioStatus(myTermId))
        BusinessUtil.setCameraImgState(findViewById(R.id.ivCam), CRMeetingMember.getVideoStatus(myTermId))
        updateReverse(CRMeetingMember.getVideoStatus(myTermId))
        updateMemberCount()
    }

    private fun isOptionShow(): Boolean {
        return mFloatTopBar.visibility == View.VISIBLE
    }

    private fun getTranslateAnimation(fromYDelta: Float, toYDelta: Float): TranslateAnimation {
        val animation = TranslateAnimation(0.toFloat(), 0.toFloat(), fromYDelta, toYDelta)
        animation.duration = 300
        animation.repeatMode = Animation.RESTART
        return animation
    }

    private fun hideOption() {
        if (!CRMeeting.hasInit()) return
        if (CRMeetingLogin.getState() != MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS) return
        // The timer is cancelled because the bars are being hidden now.
        mMainHandler.removeMessages(1002)
        if (isOptionShow()) {
            mFloatTopBar.startAnimation(getTranslateAnimation(0.toFloat(), -bottomBarHeight.toFloat()))
            val tranAnim = getTranslateAnimation(0.toFloat(), bottomBarHeight.toFloat())
            tranAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                // The floating mic button is shown only after the slide-out ends, when nothing is
                // being shared and the mic is enabled.
                override fun onAnimationEnd(animation: Animation?) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    if (!CRMeeting.hasInit()) return
                    if (mSharingType == 0) {
                        updateFloatMicLocation()
                        if (MeetFuncCache.getEnableMic()) findViewById<ImgTextView>(R.id.ivFloatMic).visibility = View.VISIBLE
                        BusinessUtil.setMicImgState(findViewById(R.id.ivFloatMic), CRMeetingMember.getAudioStatus(CRMeetingMember.getMyTermId()))
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
            mFloatBottomBar.startAnimation(tranAnim)
            // Visibility changes at once while the animation plays on, so isOptionShow reports
            // false right away.
            mFloatTopBar.visibility = View.GONE
            mFloatBottomBar.visibility = View.GONE
            docBoardFragment?.closePenPop()
            votePop?.dismiss()
        }
    }

    private fun updateFloatMicLocation() {
        // A 48dp button pinned to the bottom of the meeting container. In landscape it sits at the
        // end edge; in portrait it is centred across the width.
        val lp = ConstraintLayout.LayoutParams(AndroidTool.dip2px(this, 48f), AndroidTool.dip2px(this, 48f))
        lp.rightToRight = com.cloudroom.SMAJMeeting.R.id.containerMeeting
        lp.bottomToBottom = com.cloudroom.SMAJMeeting.R.id.containerMeeting
        lp.bottomMargin = AndroidTool.dip2px(this, 41f)
        if (BusinessUtil.isScreenLand(this.resources)) {
            lp.setMarginEnd(AndroidTool.dip2px(this, 35f))
        } else {
            lp.leftToLeft = com.cloudroom.SMAJMeeting.R.id.containerMeeting
        }
        findViewById<ImgTextView>(R.id.ivFloatMic).layoutParams = lp
    }

    override fun onResume() {
        super.onResume()

        // Coming back from the overlay-permission screen has just opened the floating window
        // (request 179), so that one resume must not remove it again.
        if (getOverlayPermissionFirst) {
            getOverlayPermissionFirst = false
        } else {
            removeFloatingWindow()
        }
        if (UserConfig.showMeetTime()) {
            findViewById<TextView>(R.id.tvMeetTime).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvMeetTime).visibility = View.GONE
        }
        // Replays an exit dialog that was put off while the activity was paused. The runnable is
        // not cleared here, so every later resume shows it again.
        mExitRunnable?.run()
    }

    private class ExitRunnable( var showStr: String,var canCancel: Boolean,var countDown: Int = 0, var cancelable: Boolean = true) : Runnable {
        override fun run() {
            meetingActivity?.let {
                it.showExitDialog(showStr,canCancel,countDown,cancelable)
            }
        }
    }
    private var mExitRunnable: ExitRunnable? = null

    /**
     * Removes the floating window and finishes the other meeting activities even when the dialog
     * itself has to wait.
     */
    private fun showExitDialog(showStr: String,canCancel: Boolean,countDown: Int = 0, cancelable: Boolean = true) {
        removeFloatingWindow()
        finishMeetingActivitys()
        // A dialog cannot be shown while the activity is in the background, so the request is
        // stored and replayed by onResume.
        if (!isResumed) {
            CRMLog.i("showExitDialog delay")
            mExitRunnable = ExitRunnable(showStr,canCancel,countDown,cancelable)
            return
        }
        // A logged-in user with a countdown exit gets a toast and leaves at once, with no dialog.
        if (MeetingActivity.enterMeetInfo.getUserAccount().isNotEmpty() && countDown > 0) {
            IconToast.getInstance().showToast(showStr)
            exitMeeting()
            return
        }
        // The cancel button is dropped when there is a countdown or the caller forbids cancelling;
        // confirming always exits the meeting.
        TipDialog(this as BaseActivity).onlyConfirm(countDown > 0 || !canCancel).setTitle(showStr).setConfirmText(getString(R.string.exit_leave)).setCountDown(countDown).setClickListener {
            if (it) exitMeeting()
        }.setCloseable(cancelable).show()
    }

    private fun setVideoListState(show: Boolean) {

    }

    companion object {
        private var enterMeetInfo = EnterMeetInfo()
        var captionsOpen = false
        var selectCaptionsLanguage = "bypass"
        private var meetingActivity: MeetingActivity? = null
        fun startMeetingActivity(context: Context, info: EnterMeetInfo): Int {
            // Only one meeting screen may exist at a time. Returns 1 if one is open, 0 when
            // started, and -1 if launching failed.
            if (meetingActivity != null) {
                return 1
            }
            return try {
                val intent = Intent(context, MeetingActivity::class.java)
                // The meeting info is kept in the companion object, not in the Intent, so the
                // activity reads it from here after it starts.
                enterMeetInfo = info
                CRLog.i("startMeetingActivity meetJoinType:" + info.getMeetJoinType())
                intent.putExtra("task_affinity", "com.norravo.cloudmeeting")
                context.startActivity(intent)
                0
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed launch clears the stored info so no stale meeting data stays behind.
                enterMeetInfo.clear()
                -1
            }
        }
        fun startMeetingActivity(context: Context, crmt: String): Int {
            if (meetingActivity != null) {
                return 1
            }
            val intent = Intent(context, MeetingActivity::class.java)
            // The no-login path starts from empty info holding only the crmt token.
            enterMeetInfo.clear()
            enterMeetInfo.setNoLogin(true)
            enterMeetInfo.setCrmt(crmt)
            intent.putExtra("task_affinity", "com.norravo.cloudmeeting")
            context.startActivity(intent)
            return 0
        }
        fun isInMeeting(): Boolean {
            return meetingActivity != null
        }
        fun getMeetID(): Int {
            return enterMeetInfo.getMeetId()
        }

        fun exitMeeting() {
            meetingActivity?.exitMeeting()
        }

        fun endMeeting() {
            meetingActivity?.startEndMeeting()
        }
        fun activityBackground() {
            meetingActivity?.showFloatWindow()
        }
        fun activityForeground() {
            meetingActivity?.removeFloatingWindow()
        }
    }

    private var mCurFragment = 0
    private var votePop: VotePop? = null

    private inner class CaptionsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvCapName1 = itemView.findViewById<TextView>(R.id.tvCapName1)
        private val tvCapName2 = itemView.findViewById<TextView>(R.id.tvCapName2)
        private val tvCap1 = itemView.findViewById<TextView>(R.id.tvCapZh1)
        private val tvCap2 = itemView.findViewById<TextView>(R.id.tvCapUs1)
        private val gapTop = itemView.findViewById<View>(R.id.gapTop)
        fun setData(position: Int) {
            // A recycled holder may have had its top gap hidden, and row 0 never sets it back to
            // visible.
            if (position != 0) {
                gapTop.visibility = View.GONE
            }
            val curCaptionsBean = captionsRealShowList[position]
            val nicknameById = CRMeetingMember.getNicknameById(curCaptionsBean.getTermID())
            val sourceTxt = curCaptionsBean.getSourceTxt()
            val translateTxt = curCaptionsBean.getTranslateTxt()
            setCaptionsContent(tvCap1, tvCapName1, sourceTxt, nicknameById)
            setCaptionsContent(tvCap2, tvCapName2, translateTxt, nicknameById)
        }

        private fun setCaptionsContent(tvContent: TextView, tvName:TextView, txt: String, nicknameById: String) {
            // Empty text hides both the name and the content, so a row can show only the source or
            // only the translation.
            if (txt.isEmpty()) {
                tvName.visibility = View.GONE
                tvContent.visibility = View.GONE
            } else {
                tvName.visibility = View.VISIBLE
                tvContent.visibility = View.VISIBLE
                tvName.text = "$nicknameById："
                setLastTwoLinesOfText(tvContent, txt)
            }
        }

        private fun setLastTwoLinesOfText(textView: TextView, originalText: String) {
            // 测量文本的宽度
            val paint: Paint = textView.paint
            val textWidth = paint.measureText(originalText)
            // This is the laid-out width in pixels, which is 0 before the first layout pass; any
            // non-empty text then fails the single-line check.
            val availableWidth = textView.width

            // 如果文本宽度小于或等于可用宽度，直接显示整个文本
            if (textWidth <= availableWidth) {
                textView.text = originalText
                return
            }

            // 如果文本为空，直接显示空文本
            if (originalText.isEmpty()) {
                textView.text = originalText
                return
            }

            // 创建StaticLayout来计算文本的行数
            val layout = StaticLayout(
                originalText, textView.paint,
                availableWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0f, false
            )
            val lineCount = layout.lineCount

            // 如果文本没有两行以上，直接显示整个文本
            if (lineCount <= 2) {
                textView.text = originalText
                return
            }

            // 找到倒数第三行的结束位置
            val thirdLineStart = layout.getLineEnd(lineCount - 3)

            // 从该位置截取最后两行文本
            val lastTwoLinesText = originalText.substring(thirdLineStart)
            textView.text = lastTwoLinesText
        }
    }

    private class MeetingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class CaptionsAdapter : RecyclerView.Adapter<CaptionsVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CaptionsVH {
            return CaptionsVH(LayoutInflater.from(parent.context).inflate(R.layout.viewgroup_captions, parent, false))
        }

        override fun getItemCount(): Int {
            return captionsRealShowList.size
        }

        override fun onBindViewHolder(holder: CaptionsVH, position: Int) {
            holder.setData(position)
        }

    }
    /**
     * 横竖屏调整会议界面
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The caption layout params are updated to the list's width once and then dropped, so
        // later rotations do not touch them.
        captionLp?.apply {
            width =  captionsRecyclerView.width
            captionLp = null
        }
        updateMeetingScrollEnable()
        mAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
            // Request 160 returns the chosen breakout group in "GRP_ID"; with no data nothing is
            // joined.
            160 -> {
                data?.apply {
                    val grpID = this.getIntExtra("GRP_ID", 0)
                    joinBreakoutRoom(grpID)
                }
            }
            179 -> {
                // The overlay permission check exists only from API 23; below that, drawing over
                // other apps is granted at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    IconToast.getInstance().showToast("Permission denied")
                } else {
                    // Set before showFloatWindow so the onResume that follows this result keeps
                    // the new floating window.
                    getOverlayPermissionFirst = true
                    showFloatWindow()
                }
            }
        }
        // Fragments get the result only when the Intent is non-null, so cancelled results with no
        // data never reach them.
        data ?: return
        mFragArray.forEach {
            it.onMeetingActivityResult(this, requestCode, resultCode, data)
        }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateMeetingScrollEnable() {
    }
}
