package com.norravo.meeting.main

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.meetingmgr.AppointmentActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_controls.BaseActivity

/**
 * The vote page of the web server, opened with the arguments its caller put in the companion
 * (see startVoteActivity). The page hands the votes of a meeting being booked back through the
 * "android" script interface.
 */
class VoteActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read only when onCreate builds the page URL, so the caller sets them before starting the
     * activity. They stay set for the next open.
     */
    companion object {
        var meetId = 0
        // 1 for the host or an assistant
        var ishost = 0
        // 1 new booking, 2 editing a booking, 3 in the meeting
        var type = 0
        var nickname = ""
        var termId = 0
        // 1 when the booking already has votes
        var hasdata = 0
        var fromMeeting = false
    }

    /**
     * Lazy, because the view exists only after setContentView in onCreate.
     */
    private val webView: WebView by lazy { findViewById<WebView>(R.id.webVote) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vote)
        findViewById<View>(R.id.vGap).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.vote_title)
        // Script has to be on for the page itself and for the "android" interface it calls.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // With a plain WebViewClient, links open in this WebView instead of an outside browser.
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(this, "android")
        webView.loadUrl(voteUrl())
    }

    // The configured server when one is set, else the built-in one; the first of a ";" list
    private fun voteUrl(): String {
        val custom = UserConfig.isOpenServerAddress()
        // "a;b" gives "a"; an address with no ";" is used whole.
        val server = (if (custom) UserConfig.getServerAddress() else getString(R.string.BK_WEBSVRS)).split(";")[0]
        // The built-in server is always reached over http. A configured one uses https when its
        // protocol setting is non-zero.
        val scheme = if (custom && UserConfig.webProtocol() != 0) "https" else "http"
        // appendQueryParameter encodes each value, so a nickname with spaces or "&" does not break
        // the query.
        return Uri.parse("$scheme://$server/vote/").buildUpon()
            .appendQueryParameter("meetId", meetId.toString())
            .appendQueryParameter("ishost", ishost.toString())
            .appendQueryParameter("type", type.toString())
            .appendQueryParameter("nickname", nickname)
            .appendQueryParameter("termId", termId.toString())
            .appendQueryParameter("hasdata", hasdata.toString())
            .appendQueryParameter("fromMeeting", if (fromMeeting) "1" else "0")
            .build().toString()
    }

    // The votes of the meeting being booked: their ids (comma separated) and the page's changes
    @JavascriptInterface
    fun saveVotes(voteIds: String, updateJson: String) {
        // Script interface calls come in off the main thread, so the shared list is changed and
        // the activity finished on the UI thread.
        runOnUiThread {
            AppointmentActivity.voteDataList.clear()
            // Empty pieces are dropped: "" gives an empty list, and "3,,5" gives 3 and 5.
            AppointmentActivity.voteDataList.addAll(voteIds.split(",").filter { it.isNotEmpty() })
            AppointmentActivity.updateVoteJson = updateJson
            finish()
        }
    }

    @JavascriptInterface
    fun close() {
        runOnUiThread { finish() }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
        }
    }

    /**
     * Back first walks the page's own history. The activity closes only when there is none left.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // The WebView is torn down before the activity.
        webView.destroy()
        super.onDestroy()
    }
}
