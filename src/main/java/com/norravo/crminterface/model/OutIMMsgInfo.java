/*
 * Outgoing instant-message model that adds an index, source terminal ID and sender nickname to
 * InIMMsgInfo, with the index starting at -1.
 */
package com.norravo.crminterface.model;

public class OutIMMsgInfo extends InIMMsgInfo {
    public int index;
    public short srcTermId;
    public String srcNickname;

    public OutIMMsgInfo()
    {
        index = -1;
        srcTermId = 0;
        srcNickname = "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OutIMMsgInfo that = (OutIMMsgInfo) o;
        // Equality uses only the index, the source and target terminal IDs and the send time; the
        // nickname is not compared.
        return index == that.index && srcTermId == that.srcTermId && targetTermId == that.targetTermId && sendTime == that.sendTime;
    }
}
