/*
 * Drives the playback controls of a shared media file: each tap or drag is sent to CRMeetingMedia,
 * and the bar is redrawn from what it reports. initMediaInfo sets the seek range and the total
 * time, then shows the current position and the play/pause label. After that, updateTime moves the
 * bar and the time label to a play position, and updateView sets the button text from the reported
 * pause state. The tracking flag is shared between the seek listener and updateTime, and a new
 * position is sent to the library only when a drag ends.
 */
package com.norravo.meeting.mediashareui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingMedia
import com.norravo.crminterface.model.MEDIA_STATE
import com.norravo.crminterface.model.Size
import com.norravo.ui_common.PopUtil

/**
 * Playback bar of the local media share: pause/play, stop, seek with the play time, and volume.
 */
class MediaToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tvPlay: TextView
    private val tvCurTime: TextView
    private val tvTotalTime: TextView
    private val sbProgress: SeekBar
    // While the user drags the bar, play time updates do not move it.
    private var tracking = false

    init {
        inflate(context, R.layout.layout_media_toolbar, this)
        tvPlay = findViewById(R.id.tvMediaPlay)
        tvCurTime = findViewById(R.id.tvMediaCurTime)
        tvTotalTime = findViewById(R.id.tvMediaTotalTime)
        sbProgress = findViewById(R.id.sbMediaProgress)
        tvPlay.setOnClickListener {
            // Passes true (pause) unless the reported state is paused. A null media info also
            // counts as not paused, so a tap then asks to pause.
            CRMeetingMedia.pausePlayMedia(CRMeetingMedia.getMediaInfo()?.state != MEDIA_STATE.MEDIA_PAUSE)
        }
        findViewById<TextView>(R.id.tvMediaStop).setOnClickListener {
            CRMeetingMedia.stopPlayMedia()
        }
        // The volume popup offers high, medium and mute.
        findViewById<TextView>(R.id.tvMediaVolume).setOnClickListener {
            // The picked index reads VOLUMES, so index 0 sends 255 and index 2 sends 0. The
            // popup's entries must stay in the same order as that array.
            PopUtil.showDefPop(it) { index -> CRMeetingMedia.SetMediaVolume(VOLUMES[index]) }
        }
        sbProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags write the label here, because updateTime already sets it for
                // position updates.
                if (fromUser) tvCurTime.text = formatTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                tracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                tracking = false
                // The seek is sent once, at release. Since max was set to the total ms, progress
                // is a position in ms.
                CRMeetingMedia.setPlayPos(seekBar.progress)
            }
        })
    }

    fun initMediaInfo(totalMs: Int, curMs: Int, pic: Size) {
        // The bar runs from 0 to the length in ms, so every progress value is a play position in
        // ms.
        sbProgress.max = totalMs
        tvTotalTime.text = formatTime(totalMs)
        updateTime(curMs)
        updateView()
    }

    fun updateView() {
        // A null media info counts as playing, so the button then offers pause.
        val paused = CRMeetingMedia.getMediaInfo()?.state == MEDIA_STATE.MEDIA_PAUSE
        tvPlay.setText(if (paused) R.string.media_toolbar_play else R.string.media_toolbar_pause)
    }

    fun updateTime(ms: Int) {
        // Skipped while dragging, so the position the user is holding is not overwritten.
        if (tracking) return
        sbProgress.progress = ms
        tvCurTime.text = formatTime(ms)
    }

    /**
     * 75000 ms gives "01:15", an hour or more "1:02:03".
     */
    private fun formatTime(ms: Int): String {
        // Integer division drops the leftover ms, so 75999 ms also shows "01:15", and 3599000 ms
        // shows "59:59".
        val s = ms / 1000
        return if (s >= 3600) String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        else String.format("%02d:%02d", s / 60, s % 60)
    }

    companion object {
        /**
         * Levels for the volume popup entries, in the order high, medium, mute.
         */
        private val VOLUMES = intArrayOf(255, 128, 0)
    }
}
