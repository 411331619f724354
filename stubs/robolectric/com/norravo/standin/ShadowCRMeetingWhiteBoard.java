// Stands in for the native meeting library: the whiteboards of the meeting, their pages and elements (CRMeetingWhiteBoard).
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingWhiteBoard;
import com.norravo.crminterface.model.ElementID;
import com.norravo.crminterface.model.PageData;
import com.norravo.crminterface.model.TabID;
import com.norravo.crminterface.model.WBElementData;
import com.norravo.crminterface.model.WhiteBoardDescribe;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Every change is told to all members (this device too, with its own term as operator). */
@Implements(CRMeetingWhiteBoard.class)
public class ShadowCRMeetingWhiteBoard {

    @Implementation
    protected static void create(WhiteBoardDescribe desc) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            if (m == null || desc == null) return;
            if (desc.wID == null) {
                desc.wID = new TabID();
                desc.wID.termID = StandIn.me.term;
                desc.wID.localID = m.nextBoard++;
            }
            create(m, StandIn.me.term, desc);
        }
    }

    static void create(StandIn.Meeting m, short oper, WhiteBoardDescribe desc) {
        StandIn.Board b = new StandIn.Board();
        b.desc = StandIn.copy(desc);
        m.boards.put(desc.wID.toString(), b);
        WhiteBoardDescribe told = StandIn.copy(desc);
        StandIn.toMembers(m, cb -> cb.create(told, oper));
    }

    @Implementation
    protected static void importPage(TabID id, List<PageData> pages) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            if (m == null) return;
            importPage(m, StandIn.me.term, id, pages);
        }
    }

    static void importPage(StandIn.Meeting m, short oper, TabID id, List<PageData> pages) {
        StandIn.Board b = id == null ? null : m.boards.get(id.toString());
        if (b == null || pages == null) return;
        List<PageData> added = new ArrayList<>();
        for (PageData p : pages) {
            PageData kept = new PageData();
            kept.tabID = StandIn.copy(id);
            kept.pageNo = p.pageNo;
            kept.imgType = p.imgType;
            kept.imgResourceID = p.imgResourceID;
            b.pages.add(kept);
            added.add(StandIn.copy(kept, b));
        }
        b.desc.pageCount = Math.max(b.desc.pageCount, b.pages.size());
        TabID t = StandIn.copy(id);
        StandIn.toMembers(m, cb -> cb.importPage(t, added, oper));
    }

    @Implementation
    protected static void setCurrentPage(TabID id, int page, int action, int frames) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            StandIn.Board b = m == null || id == null ? null : m.boards.get(id.toString());
            if (b == null) return;
            b.desc.curPage = page;
            b.desc.animFrames = frames;
            TabID t = StandIn.copy(id);
            short oper = StandIn.me.term;
            StandIn.toMembers(m, cb -> cb.setCurrentPage(t, page, action, frames, oper));
        }
    }

    /** Host, assistant or the board's sharer lets every member mark it, or only themselves. */
    @Implementation
    protected static void setMarkTerms(TabID id, boolean all) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            StandIn.Board b = m == null || id == null ? null : m.boards.get(id.toString());
            if (b == null || !(StandIn.amHostOrAssistant() || m.sharer == StandIn.me.term)) return;
            b.desc.bAll = all;
            TabID t = StandIn.copy(id);
            List<Short> terms = new ArrayList<>(b.desc.allowTerms);
            StandIn.toMembers(m, cb -> cb.setMarkTerms(t, all, terms));
        }
    }

    /** An element without an id gets one (owner: this device's term). */
    @Implementation
    protected static void addElement(TabID id, int page, WBElementData e) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            if (m == null || e == null) return;
            if (e.eID == null) e.eID = new ElementID();
            if (e.eID.ownerID == 0 && e.eID.ID == 0) {
                e.eID.ownerID = StandIn.me.term;
                e.eID.ID = m.nextElement++;
            }
            addElement(m, StandIn.me.term, id, page, e);
        }
    }

    static void addElement(StandIn.Meeting m, short oper, TabID id, int page, WBElementData e) {
        StandIn.Board b = id == null ? null : m.boards.get(id.toString());
        if (b == null) return;
        List<WBElementData> els = b.elements.computeIfAbsent(page, p -> new ArrayList<>());
        els.remove(e);
        els.add(e);
        TabID t = StandIn.copy(id);
        StandIn.toMembers(m, cb -> cb.addElement(t, page, e, oper));
    }

    @Implementation
    protected static void delElement(TabID id, int page, List<ElementID> ids) {
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            StandIn.Board b = m == null || id == null ? null : m.boards.get(id.toString());
            if (b == null || ids == null) return;
            List<WBElementData> els = b.elements.get(page);
            if (els != null) els.removeIf(x -> ids.contains(x.eID));
            TabID t = StandIn.copy(id);
            ArrayList<ElementID> gone = new ArrayList<>(ids);
            short oper = StandIn.me.term;
            StandIn.toMembers(m, cb -> cb.delElement(t, page, gone, oper));
        }
    }
}
