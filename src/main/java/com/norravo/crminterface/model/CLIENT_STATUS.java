/*
 * Presence states whose codes are their ordinals, 0 to 3.
 */
package com.norravo.crminterface.model;

/**
 * 客户状态
 */
public enum  CLIENT_STATUS {
    OFFLINE,       /**< 离线<br>*/
    ONLINE,        /**< 在线<br>*/
    BUSY,          /**< 忙碌<br>*/
    MEETING;       /**< 会议中 目前主要是针对终端，移动端和电脑端 none为在线，busy为忙碌*/

    public int value() { return this.ordinal(); }

    /**
     * Public, and an overload beside the built-in valueOf(String); codes outside 0 to 3 map to
     * OFFLINE.
     */
    public static CLIENT_STATUS valueOf(int value) {
        CLIENT_STATUS enumObj = OFFLINE;
        for(CLIENT_STATUS enumTmp : CLIENT_STATUS.values()){
            if(enumTmp.value() == value){
                enumObj = enumTmp;
                break;
            }
        }
        return enumObj;
    }
}
