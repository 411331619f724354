package com.norravo.meeting;

/**
 * Items of the meeting screens that the SDK user can hide or relabel through setParams "custom";
 * each name is the UIParam.name that addresses it.
 */
public enum UI_PARAMS {
    /**
     * Each constant's name is the string callers pass, so renaming a constant changes what they
     * must send.
     */
    topbar_speaker_switch,
    topbar_camera_switch,
    topbar_meeting_info,
    topbar_exit_meeting,
    bottom_mic,
    bottom_camera,
    bottom_share,
    bottom_member,
    bottom_more,
    more_mini_video,
    more_invite,
    more_start_server_record,
    more_live,
    more_vote,
    more_rollcall,
    more_im,
    more_vbg,
    more_floating,
    more_start_captions,
    more_setting,
    meeting_info_confurl,
    meeting_info_copy,
    meeting_info_hostpswd,
    share_screen,
    share_opened_doc,
    share_company_disk,
    share_person_disk,
    share_white_board,
    share_album,
    pstn
}
