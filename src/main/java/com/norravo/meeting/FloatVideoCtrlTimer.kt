package com.norravo.meeting

import android.os.CountDownTimer
import android.view.View
import androidx.constraintlayout.widget.Group

/**
 * Hides the controls of the floating meeting window 3 s after a tap showed them.
 */
class FloatVideoCtrlTimer(private val groupClick: Group?, private val groupMicCam: Group?, private val activity: MeetingActivity) :
    CountDownTimer(3000, 1000) {

    /**
     * Nothing happens per tick. Only the end of the 3 s matters.
     */
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        groupClick?.visibility = View.GONE
        groupMicCam?.visibility = View.GONE
        // A null reference tells the activity that no countdown is running.
        activity.floatVideoCtrlTimer = null
    }
}
