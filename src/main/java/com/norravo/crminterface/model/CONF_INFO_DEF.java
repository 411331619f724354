/*
 * Collects, as public string constants, the keys for meeting configuration entries and
 * meeting-detail fields, plus a few fixed values compared against them. Each constant is only
 * text: renaming a constant changes nothing at run time, but changing its string changes which
 * entry is addressed. Keys match by exact text, so case and spelling matter.
 */
package com.norravo.crminterface.model;

/**
 * @brief 会议信息定义<br>
 */
public class CONF_INFO_DEF {
    public static final String CONFINFO_AGENDA           = "agenda";           /**<可选,议程: string*/
    public static final String CONFINFO_HD               = "hd";               /**<高清会议: bool*/
    public static final String CONFINFO_URLPIC           = "urlpic";           /**<联系方式图片URL: string*/
    public static final String CONFINFO_URL              = "url";              /**<加入会议地址: string*/
    public static final String CONFINFO_ISDEMO           = "isdemo";           /**<可选,是否是demo会议:bool,true默认为false*/
    public static final String CONFINFO_OEMKEY           = "oem_key";          /**<客户标识*/
    public static final String CONFINFO_COMPANY_ID       = "compid";           /**<customer ID*/
    /**
     * The ccfg_ prefix on this key and several below is part of the key text and must be kept as
     * written.
     */
    public static final String CONFINFO_ENABLE_VIRTUALBACK    = "ccfg_portrait_segmentation"; /*支持虚拟背景*/
    public static final String CONFINFO_SHOW_LIVE             = "ccfg_show_live";             /*显示直播*/
    public static final String CONFINEO_HIFPS_VALUE           = "hi_fps";           /*是否开启高帧率*/
    public static final String CONFINFO_SHOW_MAIN_AD          = "main_ad";          /*显示主界面广告 栏 */
    public static final String CONFINFO_CONFIRM_AUTOEND_TYPE = "autoend";          /*结束会议方式*/

    public static final String CONFINFO_SIGNIN           = "signinurl";        /**<签到，string*/
    public static final String CONFINFO_PSTNNUM          = "pstnnum";          /**<PSTN接入号,string*/
    public static final String CONFINFO_WHITE_BOARD      = "whiteboard";       /**<白板*/
    public static final String CONFINFO_ISTEST           = "istest";           /**<是否是测试会议*/
    public static final String CONFINFO_HOSTPWD          = "hostpwd";          /**<主持人密码*/
    public static final String CONFINFO_PRIVTAB_INFO     = "privtabinfo";      /**<个性化标签数据*/
    public static final String CONFINFO_EXTTAB_URL       = "exttaburl";        /**<数据同步地址*/
    public static final String CONFINFO_USER_NETDISK_ENABLE = "user_net_disk";/**<个人网盘是否启用*/
    public static final String CONFINFO_COMP_NETDISK_ENABLE = "comp_net_disk";/**<企业网盘是否启用*/
    public static final String CONFINFO_PRIVATE_FILE_SERVER = "privfs";       /**<私有文件服务器*/
    public static final String CONFINFO_ROOM_SIZETYPE   = "roomsizetype";       /**<房间大小*/
    public static final String CONFINFO_CLOUD_RECORD    = "cloud_record";     /**<云记录*/
    public static final String CONFINFO_USE_PHONE       = "use_phone";        /**<是否支持更换设备*/
    public static final String CONFINFO_CONFPWD         = "confpwd";          /**<会议密码*/
    public static final String CONFINFO_MAX_VIDEOUIS    = "maxvuis";          /**<可显示的最多UI个数*/
    public static final String CONFINFO_OMNIDIRECTIONAL_MIC = "omnidirectional_mic";          /**<全向麦克风*/
    public static final String CONFINFO_ANSWER_QUESTION = "answer_question";  /**<答题提问*/
    public static final String CONFINFO_DOCUMENT_SHOW   = "document_show";    /**<收集箱*/
    public static final String CONFINFO_MEDIA_PLAY      = "media_play";       /**<音视频播放*/
    public static final String CONFINFO_FILE_SHARE      = "file_share";       /**<文件分享*/
    public static final String CONFINFO_MEET_MODE       = "meeting_mode";     /**<会议模式*/
    public static final String CONFINFO_MULTI_CAMERAS   = "multiple_cameras"; /**<支持多摄像头*/
    public static final String CONFINFO_VIDEO_LUBO      = "lubo";             /**<录播服务*/
    public static final String CONFINFO_INVITE          = "invite";           /**<是否支持邀请入会*/
    public static final String CONFINFO_SRV_RECORD      = "srv_record";       /**<服务器录制支持*/
    public static final String CONFINFO_SVR_RECORDOWNER = "svr_record_owner";        /**<服务器录制者*/
    public static final String CONFINFO_SRV_RECORDCFG   = "srv_record_cfg";        /**<服务器录制配置*/
    public static final String CONFINFO_SRV_RECORDSTATE = "srv_record_state";    /**<服务器录制状态*/
    /**
     * These three keys carry no description; their string values alone define them.
     */
    public static final String CONFINFO_VIDEOLIST_CAMS = "vlistcams";
    public static final String CONFINFO_VIDEOLIST_MODE = "vlistmode";
    public static final String CONFINFO_VIDEOWALL_LAYOUT = "vwalllo";

    public static final String CONFINFO_SUPPORT_SIP      = "is_sip";         /**是否开启sip*/
    public static final String CONFINFO_SUPPORT_BRIDGE   = "bridge";         /**是否开启bridge*/
    public static final String CONFINFO_HOTLINE          = "hotline";        /**是否开启坐席呼叫*/
    public static final String CONFINFO_SUPPORT_VLIST    = "vlist";          /**是否开启轮询*/
    public static final String CONFINFO_ISFIX            = "isfixed";        /**轮询状态*/
    public static final String CONFINFO_SHARE_CFG        = "share_cfg";      /**共享比例设置*/
    public static final String CONFINFO_VIDEO_CUSTOM_BPS        = "video_custom_bps";      /**视频定制化码率*/
    public static final String CONFINFO_VIDEO_MONITOR  = "vmonitor";          /**电视墙*/
    public static final String CONFINFO_MEETING_INFO    = "meeting_info";         /**会议设置*/
    public static final String CONFINFO_SCREEN_SHARE   = "screen_share";         /**屏幕共享*/
    public static final String CONFINFO_PSTNNOTICE     = "pstnnotice";         /**拨入通知方式*/
    /**
     * A separate key from confpwd and hostpwd above, so each password lives under its own entry.
     */
    public static final String CONFINFO_PSTNPWD        = "pstnpwd";         /**密码*/
    
    /// 新的cms加入信息
    public static final String CONFINFO_UI_LOCK        = "uilock";//是否对主持人加锁和主持代理加锁
    public static final String CONFINFO_SPEECH_TEXT  = "ccfg_speech_text";    /*以语音文字显示*/
    /**
     * Key text videowall differs from vwalllo, the layout key above, so the two address different
     * entries.
     */
    public static final String CONFINFO_FUNC_VIDEOWALL  = "videowall";

    
    /**
     * The text compared against the value held under MINFO_PSTNIVR; it is a string, not a number.
     */
    public static final String PSTNIVR_YES               = "1";    /**<是ivr*/

    /**
     * Same text, uilock, as CONFINFO_UI_LOCK above, so either constant reads or writes the same
     * entry.
     */
    public static final String CONFINFO_UI_LOCKSTATUS        = "uilock";//是否对主持人加锁和主持代理加锁
    public static final String CONFINFO_VIDEO_VPU_SUPPORT_ENC         = "vpu_support_enc";           /**硬件编码类型。0: 关闭硬件编码， 1：开启硬件编码。*/
    public static final String CONFINFO_VIDEO_VPU_SUPPORT_DEC         = "vpu_supportd_dec";           /**硬件解码类型。0: 关闭硬件解码， 1：开启硬件解码。*/
    public static final String CONFINFO_VIDEO_VPU_UNSUPPORT_ENC_DEV   = "vpu_unsupport_enc_dev";    /**黑名单编码设备型号列表。*/
    public static final String CONFINFO_VIDEO_VPU_SUPPORT_ENC_DEV     = "vpu_support_enc_dev";        /**白名单编码设备型号列表。*/
    public static final String CONFINFO_VIDEO_VPU_UNSUPPORT_DEC_DEV   = "vpu_unsupport_dec_dev";    /**黑名单解码设备型号列表。*/
    public static final String CONFINFO_VIDEO_VPU_SUPPORT_DEC_DEV     = "vpu_support_dec_dev";        /**白名单解码设备型号列表。*/

    // 语音模式
    public static final String CONFINFO_VOICE_ONLY           = "ccfg_voice_only";    /*语音模式*/

    // 会议开始时间
    public static final String CONFINFO_SCHEDULETIME         = "scheduletime";     /**<会议开始时间*/
    public static final String CONFINFO_SUBJECT              = "subject";        /**< 会议主题*/
    /**
     * Text start_time differs from scheduletime in CONFINFO_SCHEDULETIME, so the two start-time
     * constants are not interchangeable.
     */
    public static final String CONFINO_MEET_STARTTIME        = "start_time";    /**<会议开始时间*/
    /**
     * A mixed-case end reason rather than a lower-case key; String.equals is case-sensitive, so
     * the exact case matters.
     */
    public static final String CONF_END_REASON_BREAKOUTROOMSTOPPED = "BreakoutRoomStopped";/**< 小组讨论被停止*/


    //会议具体信息
    public static final String MINFO_ALLCAMS             = "allCams";          /**<所有打开的视频*/
    /**
     * MINFO_ keys, from allCams above onward, name meeting-detail fields in mixed case such as
     * openedCamIDs, unlike the lower-case CONFINFO_ keys.
     */
    public static final String MINFO_OPENEDCAMIDS        = "openedCamIDs";     /**<摄像头信息*/
    public static final String MINFO_ACNTTYPE            = "anctType";         /**<会议类型*/

    public static final String MINFO_PSTNIVR             = "ivr";             /**<是否是ivr,目前通过这个字段判定*/
    public static final String MINFO_WDTXDTYPE         = "WDTXDType";       /**<控制是否是使用ev还是ev web 的类型*/

    /**
     * Values for the MINFO_WDTXDTYPE field, the texts 1 and 2, compared as strings rather than
     * numbers.
     */
    public static final String WDTXDTYPE_ADMIN         = "1";   /**<使用ev*/
    public static final String WDTXDTYPE_USER          = "2";   /**<使用ev web*/

}
