package com.norravo.ui_common.simple

import android.widget.SeekBar

/**
 * Adapter with empty bodies for all three SeekBar callbacks, so a subclass overrides only the ones
 * it needs. Being open and stateless, an anonymous subclass can be passed straight to
 * setOnSeekBarChangeListener.
 */
open class SimpleSeekBarListener : SeekBar.OnSeekBarChangeListener {

    /**
     * Notification that the progress level has changed. Clients can use the
     * fromUser parameter to distinguish user-initiated changes from those that
     * occurred programmatically.
     *
     *
     * @param seekBar
     * *        The SeekBar whose progress has changed
     * *
     * @param progress
     * *        The current progress level. This will be in the range
     * *        0..max where max was set by
     * *        [ProgressBar.setMax]. (The default value for
     * *        max is 100.)
     * *
     * @param fromUser
     * *        True if the progress change was initiated by the user.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

    }

    /**
     * Notification that the user has started a touch gesture. Clients may want to use this
     * to disable advancing the seekbar.
     *
     * @param seekBar
     * *        The SeekBar in which the touch gesture began
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    /**
     * Notification that the user has finished a touch gesture. Clients may want to use this
     * to re-enable advancing the seekbar.
     *
     * @param seekBar
     * *        The SeekBar in which the touch gesture began
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }


}
