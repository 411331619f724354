/*
 * Meeting option identifiers defined only by declaration order, so ordinal() runs from 0 for
 * OPTID_VIDEO to 28 for OPTID_DEF_BUTT, and inserting or moving a constant renumbers every option
 * after it.
 */
package com.norravo.crminterface.model;

/*********************************************************************************
* 日程表名称：会议操作枚举ID定义
**********************************************************************************/
public enum MEET_OPTID_DEF {
    OPTID_VIDEO,                        //视频会议
    OPTID_AUTO_MUTE,                    //入会静音
    OPTID_AUTO_OPEN_CAMERA,             //自动打开摄像头
    OPTID_AUTO_MUTE_HOST,               //主持人进来默认静音
    OPTID_AUTO_AUDIO,                   //入会自动开麦
    OPTID_CAN_OPEN_AUDIO,               //允许主持人与会议成员自行开启麦克风，                       启用后，主持人及普通成员都可以自行静音及解除静音
    OPTID_CAN_OPENCLOSE_CAMERA,         //允许主持人与会议成员自行开启关闭摄像头
    OPTID_PSTN_CALL,                    //PSTN外呼
    OPTID_END_WHEN_HOST_EXIT,           //主持人退出结束会议
    OPTID_ONLY_INVITE_CAN_LOGIN,        //仅受邀成员可登录
    OPTID_PLAY_APPLAUSE,                //播放掌声
    OPTID_PLAY_ENTRANCEANDEXITTONE,       //进入退出提示音
    OPTID_PUBLIC_CHAT,                  //允许公聊
    OPTID_PRIVATE_CHAT,                 //允许私聊
    OPTID_CAN_SEE_EACH_OTHER,           //允许与会人员相互可见
    OPTID_ALLOW_MODIFY_NICKNAME,        //允许修改昵称
    OPTID_CAN_OPEN_CAMERA,             //允许主持人打开成员摄像头
    OPTID_IM_CAN_PIC,                   //图片在会中显示
    OPTID_IM_CAN_URL,                   //显示URL
    OPTID_UPLOAD_FILE,                  //允许上传文件
    OPTID_MEET_RECORD,                  //允许会议录制
    OPTID_WB_CREATE,                    //允许白板上建立新页
    OPTID_WB_SAVE,                      //允许本地保存白板内容
    OPTID_MIC_USE_LOCAL,                //默认使用本地麦克风/扬声器
    OPTID_CAMERA_USE_LOCAL,             //默认使用本地摄像头

    /**
     * These three follow OPTID_CAMERA_USE_LOCAL and take ordinals 25, 26 and 27.
     */
    OPTID_ALLOW_MARK,
	OPTID_ALLOW_SHARE,
    OPTID_SCREENSHARE_WATERMARK,
	
    /**
     * Ordinal 28, equal to the number of option constants declared before it.
     */
    OPTID_DEF_BUTT,
}
