/*
 * Stores the chosen pen width in the description and maps the color index through
 * DocBoardFragment.colorConvertMap; an index without an entry keeps the current color.
 */
package com.norravo.meeting.kwhiteboard

import com.norravo.crminterface.model.WhiteBoardDescribe

class PenSettingListener(private val describe: WhiteBoardDescribe) : (Int, Int) -> Unit {
    override fun invoke(elementPixel: Int, colorIndex: Int) {
        describe.elementPixel = elementPixel
        describe.elementColor = DocBoardFragment.colorConvertMap.get(colorIndex)?.toInt() ?: describe.elementColor
    }
}
