package com.norravo.meeting.settings

import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MEET_OPTID_DEF

/**
 * Cache of the meeting options. The library keeps them as the list of option ids that are on
 * (each id is MEET_OPTID_DEF's ordinal as a char); getOption reads the cache, so callers refresh
 * it with updateOptionState first when they need the current value.
 */
object MeetingOption {
    private val options = ArrayList<Char>()

    fun updateOptionState() {
        options.clear()
        // A null from the library leaves the cache empty, so every option reads as off.
        CRMeetingMember.getConferenceOptions()?.let { options.addAll(it) }
    }

    fun getOption(option: MEET_OPTID_DEF): Boolean {
        return options.contains(option.ordinal.toChar())
    }

    // Changes one option and writes the whole set back; the others keep their current values.
    fun setConfig(open: Boolean, option: MEET_OPTID_DEF) {
        // Re-read first so changes made elsewhere since the last read are not written over.
        updateOptionState()
        val id = option.ordinal.toChar()
        // Removing before adding keeps at most one entry per id.
        options.remove(id)
        if (open) options.add(id)
        // A copy is sent, so later changes to the cache do not reach what was handed over.
        CRMeetingMember.setOptionSync(ArrayList(options))
    }
}
