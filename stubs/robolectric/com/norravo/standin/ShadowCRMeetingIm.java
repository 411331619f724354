// Stands in for the native meeting library: the meeting chat (CRMeetingIm).
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingIm;
import com.norravo.crminterface.model.InIMMsgInfo;
import com.norravo.crminterface.model.MEETCORE_ERR_DEF;
import com.norravo.crminterface.model.MEET_OPTID_DEF;
import com.norravo.crminterface.model.OutIMMsgInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A message to everyone (target 32767, or -1 for the main and breakout rooms) reaches all members, a
 * private one its sender and target; the sender hears its own message back through receiveMsg.
 */
@Implements(CRMeetingIm.class)
public class ShadowCRMeetingIm {

    @Implementation
    protected static String sendMsg(InIMMsgInfo msg, String cookie) {
        String task = UUID.randomUUID().toString();
        synchronized (StandIn.class) {
            StandIn.Meeting m = StandIn.amIn() ? StandIn.cur : null;
            MEETCORE_ERR_DEF err = null;
            boolean all = msg != null && toAll(msg.targetTermId);
            StandIn.Member target = m == null || msg == null || all ? null : m.member(msg.targetTermId);
            if (m == null || msg == null || msg.msg == null || msg.msg.isEmpty()) {
                err = MEETCORE_ERR_DEF.MEETCORE_MEETPARAM_ERR;
            } else if (!all && target == null) {
                err = MEETCORE_ERR_DEF.MEETCORE_MEMBER_NOT_EXIST;
            } else if (!StandIn.amHostOrAssistant() && (all ? !m.option(MEET_OPTID_DEF.OPTID_PUBLIC_CHAT)
                    : !target.is((char) 2) && !m.option(MEET_OPTID_DEF.OPTID_PRIVATE_CHAT))) {
                err = MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR;
            }
            if (err != null) {
                MEETCORE_ERR_DEF e = err;
                StandIn.toMe(cb -> cb.sendMsgFail(task, msg, e, cookie));
                return task;
            }
            StandIn.toMe(cb -> cb.sendMsgSucc(task, msg, cookie));
            post(m, StandIn.me, msg);
        }
        return task;
    }

    static boolean toAll(short target) {
        return target == StandIn.ALL_TERMS || target == -1 || target == 0;
    }

    /** Keeps the message of from and hands it to this device when it may see it. */
    static void post(StandIn.Meeting m, StandIn.Member from, InIMMsgInfo msg) {
        OutIMMsgInfo o = new OutIMMsgInfo();
        o.index = m.nextMsg++;
        o.srcTermId = from.term;
        o.srcNickname = from.nick;
        o.targetTermId = toAll(msg.targetTermId) ? StandIn.ALL_TERMS : msg.targetTermId;
        StandIn.Member target = m.member(o.targetTermId);
        o.targetNickname = target != null ? target.nick : msg.targetNickname;
        o.msg = msg.msg;
        o.sendTime = msg.sendTime != 0 ? msg.sendTime : (int) (System.currentTimeMillis() / 1000);
        o.color = msg.color;
        o.size = msg.size;
        m.chat.add(o);
        if (StandIn.me != null && seen(o, StandIn.me.term)) {
            OutIMMsgInfo copy = copy(o);
            StandIn.toMembers(m, cb -> cb.receiveMsg(copy));
        }
    }

    static boolean seen(OutIMMsgInfo o, short term) {
        return o.targetTermId == StandIn.ALL_TERMS || o.srcTermId == term || o.targetTermId == term;
    }

    /** The messages of m that this device may see. */
    static List<OutIMMsgInfo> visible(StandIn.Meeting m) {
        List<OutIMMsgInfo> l = new ArrayList<>();
        for (OutIMMsgInfo o : m.chat) {
            if (StandIn.me != null && seen(o, StandIn.me.term)) l.add(copy(o));
        }
        return l;
    }

    static OutIMMsgInfo copy(OutIMMsgInfo o) {
        OutIMMsgInfo c = new OutIMMsgInfo();
        c.index = o.index;
        c.srcTermId = o.srcTermId;
        c.srcNickname = o.srcNickname;
        c.targetTermId = o.targetTermId;
        c.targetNickname = o.targetNickname;
        c.msg = o.msg;
        c.sendTime = o.sendTime;
        c.color = o.color;
        c.size = o.size;
        return c;
    }
}
