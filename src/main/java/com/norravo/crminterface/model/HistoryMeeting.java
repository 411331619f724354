package com.norravo.crminterface.model;

/**
 * 历史会议
 */
public class HistoryMeeting {
    /**
     * Meeting number and key are kept together as one history entry; both default to zero and
     * null.
     */
    public int meetID;       ///会议号码
    public String meetKey;	///会议密钥
}
