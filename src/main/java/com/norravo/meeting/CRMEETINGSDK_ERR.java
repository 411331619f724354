package com.norravo.meeting;

/**
 * SDK 错误代码
 */
public enum CRMEETINGSDK_ERR {

    /**
     * Codes are grouped by hundreds: 0 to 7 general, 100 network, 200 account, 300 meeting, 400
     * call. The value field is private with no getter, so only ordinals are reachable from
     * outside.
     */
    CRMSDKERR_SUCCESS(0),
    CRMSDKERR_UNKNOW(1),
    CRMSDKERR_PARAM(2),
    CRMSDKERR_NOT_INIT(3),
    CRMSDKERR_NOT_LOGIN(4),
    CRMSDKERR_MISMATCHCLIENTVER(5),
    CRMSDKERR_ALREADY_LOGIN(6),
    CRMSDKERR_APP_NOTFOUND(7),

    CRMSDKERR_NETWORK(100),
    CRMSDKERR_RSPDAT(101),
    CRMSDKERR_ANCTPSWD(200),
    CRMSDKERR_ACCOUNT_EXPIRED(201),
    CRMSDKERR_NO_PERMISSION(202),
    CRMSDKERR_KICKOUT_BY_RELOGIN(203),

    CRMSDKERR_MEET_ALREADYRUN(300),                               //会议已经进行
    CRMSDKERR_MEET_NOTEXIST(301),                                 //会议已经关闭
    CRMSDKERR_MEETSVC_EXCEPTION(302),                             //会议服务异常
    CRMSDKERR_MEET_ONLY_INVITER(303),                             //只有会议邀请者才能邀请成员
    CRMSDKERR_MEET_PSWD_ERR(304),                                 //会议密码错误
    CRMSDKERR_MEET_MEMBEROVERFLOW(305),                           //邀请超出最大会议人数了

    CRMSDKERR_INVALID_CALLID(400);


    // Constructor for enum type CRMEETINGSDK_ERR
    // the constructor is private because you can only construct a CRMEETINGSDK_ERR inside the CRMEETINGSDK_ERR enum
    private CRMEETINGSDK_ERR(int value) {
        this.value = value;
    }

    private int value = 0;

}
