package com.norravo.crminterface;

import com.norravo.crminterface.model.ElementID;
import com.norravo.crminterface.model.PageData;
import com.norravo.crminterface.model.TabID;
import com.norravo.crminterface.model.WBElementData;
import com.norravo.crminterface.model.WhiteBoardDescribe;

import java.util.List;

/**
 * Static-only facade over the native whiteboards; the other members hear the changes through
 * the CRMeetingCallback whiteboard events.
 */
public final class CRMeetingWhiteBoard {
	/**
	 * No instances: every member is a static native call.
	 */
	private CRMeetingWhiteBoard() {}

	public static native void create(WhiteBoardDescribe wbDesc);
	public static native void importPage(TabID wbID, List<PageData> pages);
	public static native void setCurrentPage(TabID wbID, int iPage, int iAction, int iFrames);
	/**
	 * bAll lets every member mark the board.
	 */
	public static native void setMarkTerms(TabID wbID, boolean bAll);
	/**
	 * One element per call, added to page iPage of board wbID.
	 */
	public static native void addElement(TabID wbID, int iPage, WBElementData element);
	/**
	 * Removes every listed element from the one page iPage in a single call.
	 */
	public static native void delElement(TabID wbID, int iPage, List<ElementID> eIDs);
}
