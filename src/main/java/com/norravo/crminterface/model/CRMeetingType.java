/*
 * Constant codes for meeting roles, terminal types, sharing state and requests, recording quality,
 * camera zoom, pan-tilt direction and terminal IDs. Values repeat across groups, for example
 * DEMO_AT, TERM_PC and SSST_SHARING are all 1, so a value only has meaning together with the field
 * it is stored in.
 */
package com.norravo.crminterface.model;

public class CRMeetingType {
	public static final char NORMAL_AT			= 0;//普通成员本角色
	public static final char DEMO_AT			=	1;//互动者(主讲/教授本角色)
	public static final char HOST_AT			=	2;//(主持/老师本角色)
	public static final char ASSISTANT_AT	=	8;//双师课或者主持助理(助教/主持助理本角色)
	public static final char TERM_PC			=	1;//(pc端设备类型)
	public static final char TERM_PHONE		=	2;//(手机端设备类型)
	public static final char PSTN_HOST_AT	=	4;//PSTN转成成员角色
	/**
	 * The SSST_ values 1, 2 and 4 each occupy a separate bit.
	 */
	public static final char SSST_SHARING	=	1;//正在共享
	public static final char SSST_MARKING	=	2;//可以进行标注
	public static final char SSST_PAUSECTRL	=	4;//播放控制Pause/Play/Sync
	public static final char SSRE_SOMEONE_REQ	=	1;//有人请求共享
	public static final char SSRE_REJECT		=	2;//请求被拒绝
	public static final int ANON_MEMBER_ID	= 0;		//匿名ID
	public static final int FPS_LOW			=	-1;	//	录制质量低
	public static final int FPS_NOR			=	0;	// 录制质量中
	public static final int FPS_HI				=	1;	//录制质量高
	public static final int CAM_ZOOM_STOP	=	0;//摄像机控制-停止变倍操作
	public static final int CAM_ZOOM_IN		=	2;//放大(变倍)
	public static final int CAM_ZOOM_OUT		=	3;//缩小(变倍)
	public static final int PAN_TILT_DIR_UP	=	1;//云台向上运动
	public static final int PAN_TILT_DIR_DOWN  = 2;//云台向下运动
	public static final int PAN_TILT_DIR_LEFT  = 3;//云台向左运动
	public static final int PAN_TILT_DIR_RIGHT = 4;//云台向右运动
	public static final int PAN_TILT_DIR_STOP  = 5;//停止云台运动
	public static final short ANON_TERMID		=	0;//匿名终端ID
	/**
	 * 0x7fff is the largest positive short, 32767.
	 */
	public static final short ALL_TERMID		=	0x7fff;//所有在线在线终端
}
