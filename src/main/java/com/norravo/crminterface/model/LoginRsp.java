/*
 * Values returned by a login, with clear() resetting them for reuse; the constructor calls
 * clear(), so a new object starts with webVer at -1 and empty strings.
 */
package com.norravo.crminterface.model;

public class LoginRsp {
    public String crMemberID = "";
    public String userID = "";

    public String account = "";//工号
    public String  nickName = ""; // Unicode
    public int userRole = 0;
    public int userType= 0;
    public int boxType = 0;
    public String userPhoneNum = "";
    public int CompId;
    public boolean bSupportSIP = false;
    public boolean bSupportAPPID = false;
    public String projectionCode = ""; // 投屏ID

    public int personalMeetID = 0; // 个人会议号
    public int wdtMeetID = 0;
    public int guardTerminalType = 0; // 守护终端类型
    public int webVer;

    public LoginRsp(){
        clear();
    }

    /**
     * account, personalMeetID and guardTerminalType are not reset here, so a reused object keeps
     * their earlier values.
     */
    public void clear(){
        crMemberID = "";
        userID = "";
        nickName = ""; // Unicode
        userPhoneNum = "";
        projectionCode = ""; // 投屏ID

        webVer = -1;
        userRole = 0;
        userType= 0;
        boxType = 0;
        CompId = 0;
        wdtMeetID = 0;
        bSupportSIP = false;
        bSupportAPPID = false;
    }
}
