/*
 * Moves a floating window as the finger drags by rewriting the x and y of its
 * WindowManager.LayoutParams. ACTION_DOWN records the raw finger position and the window's start
 * position, and every move is an offset from those. A touch that never passed the touch slop
 * becomes performClick on release.
 */
package com.norravo.meeting

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import kotlin.math.abs

/**
 * Drags the floating meeting window over the screen; a touch that does not move is a click.
 */
class FloatTouchListener(private val params: WindowManager.LayoutParams, private val activity: MeetingActivity) :
    View.OnTouchListener {
    private var downX = 0f
    private var downY = 0f
    private var startX = 0
    private var startY = 0
    /**
     * Once set, it stays set for the gesture, so moving back near the start still drags.
     */
    private var moved = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                startX = params.x
                startY = params.y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                val slop = ViewConfiguration.get(v.context).scaledTouchSlop
                // e.g. with slop 8 px, a 5 px wobble is ignored, while a 12 px move starts the
                // drag and the window shifts the full 12 px.
                if (moved || abs(dx) > slop || abs(dy) > slop) {
                    moved = true
                    params.x = startX + dx.toInt()
                    params.y = startY + dy.toInt()
                    (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(v, params)
                }
            }
            MotionEvent.ACTION_UP -> if (!moved) v.performClick()
        }
        // Consuming every event means the view's own touch handling never runs, so clicks arrive
        // only through performClick.
        return true
    }
}
