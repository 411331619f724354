package com.norravo.crminterface.model;

/**
 * 会议成员的用户信息：
 */
public class User {

    /**
     * The strings default to empty, while the numeric ids default to 0.
     */
    public int userId ;                 // 用户id
    public String email = "";           // 用户email
    public String userName ="";         // 用户名称
    public String userNum = "";         // 用户号码
    public String phone = "";           // 用户电话
    public String mobile = "";          // 用户手机
    public String telephone = "";       // 用户固话
    public String sipInfo = "";         // 用户sip信息
    public String h323Info = "";        // 用户h323信息
    public int departId;                // 部门id
    public int langId;                  // 语言id
    public int role;                    // 角色类型
}
