package com.norravo.meeting.settings

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_controls.MultiSwitch

/**
 * Captions settings: the language spoken (from the supported languages), the language the
 * captions are translated into ("bypass" keeps the original only), and whether both are shown.
 * Open captions are started again with the new choice.
 */
class CaptioningActivity : MeetingBaseActivity(), View.OnClickListener {
    companion object {
        // Spoken language last chosen here; empty until one is chosen
        var srcLanguage = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaves before any layout when the environment check fails.
        if (!super.checkEnvironment()) return
        setContentView(R.layout.activity_captioning)
        findViewById<View>(R.id.vGap).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.captions_title)
        val cfg = CRMeetingAudio.getCaptionsCfg()
        // "zh;en;" gives zh and en. With no config or no languages, the translation list holds
        // only "bypass".
        val srcLangs = cfg?._supportLanguages?.split(";")?.filter { it.isNotEmpty() } ?: emptyList()

        // The spoken language goes to the library at once. Open captions are not restarted for it.
        addLanguages(findViewById(R.id.rgSrcLanguage), srcLangs, srcLanguage) {
            srcLanguage = it
            CRMeetingAudio.setCaptionsSrcLanguage(it)
        }
        // Captions may be translated into any language the library supports
        addLanguages(findViewById(R.id.rgTransLanguage), listOf("bypass") + srcLangs,
            MeetingActivity.selectCaptionsLanguage) {
            // Kept on MeetingActivity so the meeting screen reads the same choice.
            MeetingActivity.selectCaptionsLanguage = it
            restartCaptions()
        }
        findViewById<MultiSwitch>(R.id.btnDoubleLanguage).setSwitchState(UserConfig.getDoubleLanguage())
        findViewById<MultiSwitch>(R.id.btnDoubleLanguage).setClickListener {
            UserConfig.openDoubleLanguage(it)
            restartCaptions()
        }
    }

    // One radio button per language, "bypass" shown as the original language
    private fun addLanguages(group: RadioGroup, langs: List<String>, selected: String, listener: (String) -> Unit) {
        langs.forEach { lang ->
            val button = RadioButton(this)
            // RadioGroup.check works by id, so each button needs its own.
            button.id = View.generateViewId()
            button.text = if (lang == "bypass") getString(R.string.captions_original) else lang
            group.addView(button)
            // A value that is not in the list, such as the empty default, leaves no button
            // checked.
            if (lang == selected) group.check(button.id)
            button.setOnClickListener { listener(lang) }
        }
    }

    // Same request as the captions entry of the meeting's more dialog
    private fun restartCaptions() {
        // Nothing is sent while captions are off. The stored choice applies when they are opened.
        if (!MeetingActivity.captionsOpen) return
        val lang = MeetingActivity.selectCaptionsLanguage
        if (UserConfig.getDoubleLanguage()) {
            // Two languages means original plus translation, e.g. "bypass,en". "bypass" alone is
            // never doubled.
            CRMeetingAudio.setMyCaptions(if (lang == "bypass") "bypass" else "bypass,$lang")
        } else {
            CRMeetingAudio.setMyCaptions(lang)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }
}
