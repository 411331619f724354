package com.norravo.meeting

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norravo.cloudmeeting.R
import com.norravo.meeting.kvideoui.VideoView
import com.norravo.ui_controls.MeetPageFragment
import host.AppHost
import org.junit.Assert.assertEquals
import testsupport.Flows

/** Steps of the meeting screen's jobs (entering, video, shares, leaving) that their tests share. */
object MeetSteps {
    /** Carol joins Bob's meeting "Weekly" by its number from the home screen, without logging in. */
    fun joinByNumber(pswd: String = "", allow: Boolean = true): AppHost = answer(Flows.joinWeekly("Carol", pswd), allow)

    /** From the home screen Carol joins meeting id by its number. */
    fun join(home: AppHost, id: Int, allow: Boolean = true): AppHost = answer(Flows.joinByNumber(home, id, "Carol"), allow)

    /**
     * allow answers every permission tip with Allow, otherwise each is answered with Deny.
     */
    private fun answer(host: AppHost, allow: Boolean): AppHost = if (allow) Flows.allowAll(host) else denyAll(host)

    /** Alice logs in and starts a new instant meeting, which she hosts. */
    fun newMeeting(): AppHost = Flows.allowAll(Flows.startMeeting())

    /** Answers the meeting screen's permission tips with Deny. */
    fun denyAll(host: AppHost): AppHost {
        // The screen may ask more than once, so Deny is tapped while any tip still shows. Then 500
        // ms let the screen settle.
        while (host.find("Deny") != null) host.tap("Deny")
        return host.waitMs(500)
    }

    /** The page (video wall or a share) the meeting shows. */
    fun page(host: AppHost): String = (host.current() as MeetingActivity).supportFragmentManager.fragments
        .filterIsInstance<MeetPageFragment>().single { !it.isHidden }.javaClass.simpleName

    /** Whether the icon of view (an icon with text) is the drawable res. */
    fun showsIcon(view: View, res: Int): Boolean {
        // The view must hold exactly one compound drawable, and it must be a bitmap. Otherwise
        // single or the cast throws.
        val icon = (view as TextView).compoundDrawables.filterNotNull().single() as BitmapDrawable
        // The pixels are compared, not the drawable objects.
        return icon.bitmap.sameAs((ContextCompat.getDrawable(view.context, res) as BitmapDrawable).bitmap)
    }

    /** The mic icon of the video tile of the member named name. */
    fun tileMic(host: AppHost, name: String): View {
        var v: View = host.find(name)!!
        // This walks up from the name's text to the tile holding it. The cast fails once no
        // ancestor is a VideoView.
        while (v !is VideoView) v = v.parent as View
        return v.findViewById(R.id.ivMic)
    }

    /**
     * Class names are compared, so a missing current activity fails as well.
     */
    fun assertIn(host: AppHost, activity: Class<*>) = assertEquals(activity.name, host.current()?.javaClass?.name)
}
