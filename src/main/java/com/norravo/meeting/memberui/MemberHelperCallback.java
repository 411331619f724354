package com.norravo.meeting.memberui;

import com.norravo.crminterface.model.LocMemberData;
import com.norravo.crminterface.model.SubMeetingMember;

import java.util.HashMap;
import java.util.List;

/**
 * Member list events from MemberHelper. Written in Java so implementers may take the parameters
 * as nullable or non-null.
 */
public interface MemberHelperCallback {
    /** The whole sorted member list. */
    void onDataChanged(List<? extends LocMemberData> memList);

    void onDelMember(LocMemberData memberData, boolean needUpdate);

    void onAddMember(LocMemberData memberData, boolean needUpdate);

    /**
     * Only the id is passed. Implementers look the member up again for the new info.
     */
    void onMemberInfoChanged(short terminalId);

    void onMemberActorChanged(short srcTermID, short dstTermID);

    /** All waiting-room members, keyed by id. */
    void onWaitMemberDataChanged(HashMap<String, SubMeetingMember> subMeetingMemberHashMap);

    /**
     * Both the previous and the new level are given, so a listener can act only on a real change.
     */
    void onInputEnergyUpdate(short termId, int oldLevel, int newLevel);
}
