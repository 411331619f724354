package com.norravo.meeting.kwhiteboard

import com.norravo.crminterface.model.ElementID
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.WBElementData
import com.norravo.crminterface.model.WBElementPos

/**
 * What a page view (WhiteBoardUIView) needs from the board controller: the marking state, whose
 * marks to show, and the element changes it makes.
 */
interface WBControlInterface {
    fun isLocal(): Boolean

    fun isMarking(): Boolean

    fun addElement(wbId: TabID, iPage: Int, element: WBElementData)

    /**
     * opId: WhiteBoardUIView passes the member's own term id.
     */
    fun delElement(wbId: TabID, iPage: Int, elementIds: MutableList<ElementID>, opId: Short)

    /**
     * Positions are given in board units.
     */
    fun moveElement(wbId: TabID, iPage: Int, epos: MutableList<WBElementPos>)

    fun modifyElement(wbId: TabID, iPage: Int, element: WBElementData)

    /**
     * Only this member's elements are shown, or all with DocBoardControl.ALL_TERMID (-1).
     */
    fun showTermID(): Short
}
