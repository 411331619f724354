package com.norravo.meeting;

/**
 * 会议状态
 */
public enum CRMEETINGSDK_MEETING_STATE {
    /**
     * These states advance in the order listed, from no meeting to in progress.
     */
    CRMSDK_MEETING_NONE,		// 没开视频会议
    CRMSDK_MEETING_STARTING,	// 正在开视频会议
    CRMSDK_MEETING_ING,		    // 正在视频会议中
}
