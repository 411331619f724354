/*
 * MeetCore callback error codes laid out in bands: 0 to 7 for general errors, 100 onward for
 * network, 200 onward for audio devices and 300 onward for meeting errors. A constant given a
 * number stores it in the shared counter ENUM_BUF.MEETCORE_ERR_DEF_VALUE_BUF, and a constant
 * without one increments that counter and takes the result. Java constructs enum constants one by
 * one in declaration order during class initialization, so each unnumbered code is one more than
 * the constant above it, and valueOf(int) maps a code back to its constant.
 */
package com.norravo.crminterface.model;

/*********************************************************************************
* 日程表名称：MeetCore回调错误枚举定义
**********************************************************************************/
public enum MEETCORE_ERR_DEF {
    MEETCORE_NOERR(0)		                   ,            //无错误
    MEETCORE_UNKNOWERR			              ,             //未知错误
    MEETCORE_OUTOF_MEM			              ,             //内存不足
    MEETCORE_INNER_ERR			              ,             //内部错误
    MEETCORE_MISMATCHCLIENTVER		         ,             //客户端版本不匹配
    MEETCORE_MEETPARAM_ERR			          ,            //会议参数错误
    MEETCORE_VOICEENG_INITFAILED	          ,             //语音引擎初始化失败
    MEETCORE_PARAM_LENERR			              ,                //请求参数的长度错误
    /**
     * Restarts the sequence at 100: MEETCORE_NO_SERVERINFO becomes 101 and the band runs to
     * MEETCORE_DATADECRYPT_ERR at 111.
     */
    MEETCORE_NETWORK_INITFAILED(100)         ,             //IOSocket网络模块初始化失败
    MEETCORE_NO_SERVERINFO			         ,               //查找不到服务点的信息

    /**发送登录消息后，超过时限未收到响应 */
    MEETCORE_NOSERVER_RSP			             ,             //超时
    MEETCORE_CREATE_CONN_FAILED	   ,                         //连接服务点失败
    MEETCORE_SOCKETEXCEPTION		               ,           //连接服务点异常
    MEETCORE_SOCKETTIMEOUT			                ,          //超时未收到服务点应答
    MEETCORE_FORCEDCLOSECONNECTION	   ,                      //强制关闭连接
    MEETCORE_CONNECTIONLOST		          ,                        //连接中断
    MEETCORE_SSL_ERR                  ,                        //SSL错误
    MEETCORE_RSPDAT_ERR			           ,                  //服务点应答的数据包错误
    MEETCORE_DATAENCRYPT_ERR		     ,              //数据加密失败
    MEETCORE_DATADECRYPT_ERR                 ,                 //数据解密失败

    /**
     * Restarts at 200; the device codes run from here to MEETCORE_DEVICE_NOTEXIST at 206.
     */
    MEETCORE_MIC_NORIGHT(200)               ,                  //麦克风无权限打开
    MEETCORE_MIC_BEING_USED                  ,                 //麦克风被占用
    MEETCORE_MIC_UNKNOWERR                  ,                  //麦克风打开失败：未知错误
    MEETCORE_SPK_NORIGHT                    ,                  //扬声器打开失败：无权限
    MEETCORE_SPK_BEING_USED                  ,                 //扬声器打开失败：被占用
    MEETCORE_SPK_UNKNOWERR                  ,                  //扬声器打开失败：未知错误
    MEETCORE_DEVICE_NOTEXIST                 ,                 //设备不存在

    /**
     * Restarts at 300; counting on from here, MEETCORE_NEEDRELOGIN is 336 and
     * MEETCORE_ALREADYSHARED is 337.
     */
    MEETCORE_ALREADYINMEETING(300)	  ,                  //已经加入会议
    MEETCORE_GETMEETINFO_FAILED              ,                 //获取会议信息失败
    MEETCORE_SERVER_EXCEPTION                 ,                //服务器内部错误
    MEETCORE_CONFIDERROR                   ,                   //会议号码不存在
    MEETCORE_CONFENDEDERROR                 ,                  //会议已结束
    MEETCORE_AUTHERROR                       ,                 //认证错误
    MEETCORE_ROOMLOCKEDERROR                  ,                //会议被主持人锁定
    MEETCORE_NICKNAMEERROR                     ,               //昵称错误
    MEETCORE_NICKNAMEDUPLICATEDERROR            ,              //与会者昵称重复
    MEETCORE_NOTPERMITERROR                      ,             //未经允许，不能进入会议
    MEETCORE_MEMBEROVERFLOWERROR                  ,            //会议内与会方的数量已达到最大值，不能再加入
    MEETCORE_BALANCELESSERROR                      ,           //会议时长不足
    MEETCORE_PINERROR                               ,          //AuthMode==2(PIN认证模式)情况下，PIN错误
    MEETCORE_FIELDDUPLICATEDERROR                   ,          //认证字+nickname重复
    MEETCORE_INVITEEDUPLICATEDERROR                  ,         //被邀请人已经在会里
    MEETCORE_INVITEENOTFOUNDERROR                     ,        //找不到被邀请人
    MEETCORE_INVALIDTERMTYPEERROR                      ,       //不能识别的终端类型
    MEETCORE_NOPSTNHOSTERROR                           ,       //没有PSTN主持人
    MEETCORE_RESOURCEALLOCATEERROR                      ,      //服务器资源分配错误
    MEETCORE_ONLYINVITEECANLOGIN                         ,     //只允许受邀用户加入
    MEETCORE_MEMBERALREADYINMEET                          ,    //会议中存在同名用户
    MEETCORE_NORESOURCEFORMIC                             ,    //服务器端台上资源不够
    MEETCORE_OPERATION_FAILED	      ,	                       //操作失败
    MEETCORE_CANNOT_BORADCAST						,			   //主持人尚未入会，不能发起直播
    MEETCORE_CANNOT_INTERACTBORADCAST				,			   //主持人不能申请互动直播/互动直播不能邀请主持人
    MEETCORE_CONFCANNOT_INTERACTBORADCAST			,			   //会议已经开启直播，不能申请互动
    MEETCORE_CONTAIN_SENSITIVEWORDS		,	                   //包含敏感词汇，操作失败
    MEETCORE_RECORDFILE_STATE_ERR		,	                   //录制文件状态不对
    MEETCORE_RECORDFILE_NOT_EXIST		,	                   //录制文件不存在
    MEETCORE_RECORDFILE_UPLOAD_FAILED		,	               //录制文件上传错误
    MEETCORE_RECORDFILE_DEL_FAILED		,	                   //录制文件删除错误
    MEETCORE_CONFMEMBER_OVERFLOW		,	                   //会议人数过多，请稍后重试
    MEETCORE_SEVICE_NOTENABLED			,				  	   //服务未开启
    MEETCORE_MEMBER_NOT_EXIST            ,                     //会中用户不存在
    MEETCORE_GOTO_WAITINGROOM			 ,                     //呼叫前往等待室(等待主持人接听)
    MEETCORE_SRVRECORDSTARTED	      ,	                       //服务器端 会议录制已开启，无需重复开启
    MEETCORE_NEEDRELOGIN	      ,   	                       //需要重新登录

    MEETCORE_ALREADYSHARED			             ,           //已有终端在共享，不允许发起视频共享
    MEETCORE_THIRDPARTYLIVEISON			   ,                //别的端已发起视频直播，不允许发起
    MEETCORE_EXCEEDTHECAPACITYLIMIT			   ,           //当前会议已达视频直播能力越限，无法开启该视频直播

    //---------- 请在此行上方添加枚举 ---
    MEETCORE_DEV_NOPERMITERROR			         ,          //广播老会议，音视频设备无权限
    ;

    private int value;

    private MEETCORE_ERR_DEF(int value){
        this.value = value;
        // Seeds the counter so the unnumbered constants that follow continue from this value.
        ENUM_BUF.MEETCORE_ERR_DEF_VALUE_BUF = value;
    }

    // 未指定值时，取上一项的值加1
    private MEETCORE_ERR_DEF(){
        // Increment before reading, so after MEETCORE_NOERR(0) the next constant gets 1 rather
        // than 0.
        ENUM_BUF.MEETCORE_ERR_DEF_VALUE_BUF++;
        this.value = ENUM_BUF.MEETCORE_ERR_DEF_VALUE_BUF;
    }

    public int value(){
        return this.value;
    }

    /**
     * Linear search by code; codes that fall between bands, such as 50 or 150, return
     * MEETCORE_UNKNOWERR, whose code is 1.
     */
    private static MEETCORE_ERR_DEF valueOf(int value) {
        MEETCORE_ERR_DEF nRet = MEETCORE_UNKNOWERR;
        for(MEETCORE_ERR_DEF item : MEETCORE_ERR_DEF.values()){
            if(item.value() == value) {
                nRet = item;
                break;
            }
        }

        return nRet;
    }

}
