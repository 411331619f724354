/*
 * SDK error codes in which each constant carries an explicit integer instead of relying on its
 * ordinal, so the numbering has gaps and constants can move without changing their codes. Codes
 * are grouped by hundreds: general and authentication 0 to 22, network 200s, queueing 400s, calls
 * 600s, meetings 800s, capture and local recording 900s, chat 1000s, business session 1100s,
 * record files 1200s, ipcam 1300s and file IO 1400s. value() exposes the code, and valueOf(int)
 * turns a code back into a constant.
 */
package com.norravo.crminterface.model;

public enum CRVIDEOSDK_ERR_DEF {
    /**
     * Zero is the only success code; every other constant is an error.
     */
    CRVIDEOSDK_NOERR(0),                           //无错误
    CRVIDEOSDK_UNKNOWERR(1),                       //未知错误
    CRVIDEOSDK_OUTOF_MEM(2),                       //内存溢出
    CRVIDEOSDK_INNER_ERR(3),                       //内部错误
    CRVIDEOSDK_MISMATCHCLIENTVER(4),               //不匹配的客户端版本
    CRVIDEOSDK_MEETPARAM_ERR(5),                   //会议参数错误
    CRVIDEOSDK_ERR_DATA(6),                        //数据错误
    CRVIDEOSDK_ANCTPSWD_ERR(7),                    //匿名密码错误
    CRVIDEOSDK_SERVER_EXCEPTION(8),                //服务端异常

    //SDK内部使用
    CRVIDEOSDK_LOGINSTATE_ERROR(9),                //内部使用
    CRVIDEOSDK_USER_BEEN_KICKOUT(10),               //用户被其它客户端顶下线
    CRVIDEOSDK_NOT_INIT(11),                       //没有初始化
    CRVIDEOSDK_NOT_LOGIN(12),                       //没有登入
    CRVIDEOSDK_BASE64_COV_ERR(13),                  //base64 加密或解密错

    //自定义认证
    CRVIDEOSDK_CUSTOMAUTH_NOINFO(14),               //没有自定义认证信息
    CRVIDEOSDK_CUSTOMAUTH_NOTSUPPORT(15),           //客户端不支持自定义认证
    CRVIDEOSDK_CUSTOMAUTH_EXCEPTION(16),            //自定义认证服异常
    CRVIDEOSDK_CUSTOMAUTH_FAILED(17),               //自定义认证失败
    CRVIDEOSDK_TOKEN_TIMEOUT(18),                   //令牌已过期,请重新申请令牌
    CRVIDEOSDK_TOKEN_AUTHINFOERR(19),               //认证信息错误
    CRVIDEOSDK_TOKEN_APPIDNOTEXIST(20),             //appid不存在
    CRVIDEOSDK_TOKEN_AUTH_FAILED(21),               //认证失败
    CRVIDEOSDK_TOKEN_NOTTOKENTYPE(22),               //无令牌认证类型

    //网络类错误
    CRVIDEOSDK_NETWORK_INITFAILED(200),	             //网络模块初始化异常或者失败
    CRVIDEOSDK_NO_SERVERINFO(201),                     //没有服务信息，不利于ReConnect
    CRVIDEOSDK_NOSERVER_RSP(202),                   //服务无响应
    CRVIDEOSDK_CREATE_CONN_FAILED(203),             //建立网络连接失败
    CRVIDEOSDK_SOCKETEXCEPTION(204),                //SOCKET链路异常
    CRVIDEOSDK_SOCKETTIMEOUT(205),                  //SOCKET链路超时
    CRVIDEOSDK_FORCEDCLOSECONNECTION(206),			//其他云视频端登入强行踢本端下线
    CRVIDEOSDK_CONNECTIONLOST(207),                 //连接已丢失/UI未作操作
    CRVIDEOSDK_VOICEENG_INITFAILED(208),            //语音引擎初始化异常或者失败

    //排队类错误
    CRVIDEOSDK_QUE_ID_INVALID(400),                    //无效的队列标识ID
    CRVIDEOSDK_QUE_NOUSER(401),                        //没有空闲的座席
    CRVIDEOSDK_QUE_USER_CANCELLED(402),                //用户取消排队
    CRVIDEOSDK_QUE_SERVICE_NOT_START(403),             //请求的服务没有启动
    CRVIDEOSDK_ALREADY_OTHERQUE(404),                 //已在其他队列中

    //通话类错误
    CRVIDEOSDK_INVALID_CALLID(600),                    //无效的通话ID
    CRVIDEOSDK_ERR_CALL_EXIST(601),                    //通话已经存在
    CRVIDEOSDK_ERR_BUSY(602),                          //被叫忙
    CRVIDEOSDK_ERR_OFFLINE(603),                       //被叫不在线
    CRVIDEOSDK_ERR_NOANSWER(604),                      //被叫未应答
    CRVIDEOSDK_ERR_USER_NOT_FOUND(605),                //用户未找到
    CRVIDEOSDK_ERR_REFUSE(606),                        //拒绝

    //会议类错误
    CRVIDEOSDK_MEETNOTEXIST(800),                      //会议不存在
    CRVIDEOSDK_AUTHERROR(801),                           //认证错误
    CRVIDEOSDK_MEMBEROVERFLOWERROR(802),                 //成员数超过限制
    CRVIDEOSDK_RESOURCEALLOCATEERROR(803),               //资源分配异常
    CRVIDEOSDK_MEETROOMLOCKED(804),                      //会议室被锁定, 如外部用户加入已锁定的会议
    CRVIDEOSDK_BALANCELESSERROR(805),                    //余额不足无法操作
    CRVIDEOSDK_SEVICE_NOTENABLED(806),                    //服务未开通
    CRVIDEOSDK_ALREADYLOGIN(807),                         //用户已登入

    //录制截屏错误
    CRVIDEOSDK_CATCH_SCREEN_ERR(900),                   //必须抓取一次屏幕后才能抓拍


    //本地录制文件错误
    CRVIDEOSDK_RECORD_MAX(901),                         //录制最大数量(跟授权有关)
    CRVIDEOSDK_RECORD_NO_DISK(902),                     //录制时本地磁盘不足
    CRVIDEOSDK_RECORD_SIZE_ERR(903),                    //文件大小错误


    //聊天类错误
    CRVIDEOSDK_SENDFAIL(1000),                           //不能发送
    CRVIDEOSDK_CONTAIN_SENSITIVEWORDS(1001),             //含有敏感词

    //业务会话错误
    CRVIDEOSDK_SENDCMD_LARGE(1100),                     //命令太大，目前只是资料文件方面会用
    CRVIDEOSDK_SENDBUFFER_LARGE(1101),                  //发送文件太大
    CRVIDEOSDK_SENDDATA_TARGETINVALID(1102),            // 发送数据目标无效
    CRVIDEOSDK_SENDFILE_FILEINERROR(1103),              //文件传输错误
    CRVIDEOSDK_TRANSID_INVALID(1104),                   //无效传输ID

    //录制文件类错误
    CRVIDEOSDK_RECORDFILE_STATE_ERR(1200),               //录制文件状态错误
    CRVIDEOSDK_RECORDFILE_NOT_EXIST(1201),               //录制文件不存在
    CRVIDEOSDK_RECORDFILE_UPLOAD_FAILED(1202),           //录制文件上传失败
    CRVIDEOSDK_RECORDFILE_DEL_FAILED(1203),              //录制文件删除失败

    //ipcam
    CRVIDEOSDK_IPCAM_URLERR(1300),                     //ipcam URL错误
    CRVIDEOSDK_IPCAM_ALREADYEXIST(1301),               //ipcam文件已存在
    CRVIDEOSDK_IPCAM_TOOMANYCAM(1302),                 //摄像头达到最大个数

    //fileIO
    CRVIDEOSDK_FILE_NOT_EXIST(1400),          //文件不存在
    CRVIDEOSDK_FILE_READ_ERR(1401),           //文件读取异常
    CRVIDEOSDK_FILE_WRITE_ERR(1402),          //文件写入异常
    CRVIDEOSDK_FILE_ALREADY_EXIST(1403)          //文件已存在
    ;
    /**
     * Assigned only in the constructor, from the number given to each constant above.
     */
    private int value;
    /**
     * Codes must stay unique, otherwise valueOf returns whichever duplicate is declared first.
     */
    CRVIDEOSDK_ERR_DEF(int value){
        this.value = value;
    }

    /**
     * Returns the explicit code, for example 603 for CRVIDEOSDK_ERR_OFFLINE, not the ordinal.
     */
    public int value(){
        return this.value;
    }

    private int CRVIDEOSDK_ERR_DEF_value() {return value();}

    /**
     * Private, so only code inside this enum can call it; it overloads rather than replaces the
     * built-in valueOf(String). A linear scan returns the constant whose code matches, and any
     * unlisted code, such as 300, falls back to CRVIDEOSDK_UNKNOWERR, never null.
     */
    private static CRVIDEOSDK_ERR_DEF valueOf(int value){
        CRVIDEOSDK_ERR_DEF type = CRVIDEOSDK_UNKNOWERR;
        // values() returns a fresh array copy on every call, so each lookup costs one copy plus up
        // to one comparison per constant.
        for(CRVIDEOSDK_ERR_DEF p:CRVIDEOSDK_ERR_DEF.values()){
            if(p.value()==value){
                type=p;
                break;
            }
        }
        return type;
    }
}
