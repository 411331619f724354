/*
 * Callee kinds with fixed codes 0 to 3, written in hex and independent of declaration order.
 */
package com.norravo.crminterface.model;

/**
 * 被叫号码类型
 */
public enum  CALLED_TYPE{
    USER(0x0),         /**< 用户ID<br>*/
    GROUP(0x1),        /**< 服务器组ID<br>*/
    SIP(0x2),          /**< SIP协议类型（OPENSIP）<br>*/
    H323(0x3);         /**< H323协议类型（HwH323）<br>*/

    private int value = 0;
    CALLED_TYPE(int value) { this.value = value; }
    public int value() { return this.value; }
    /**
     * Codes outside 0 to 3 map to USER.
     */
    private static CALLED_TYPE valueOf(int value) {
        CALLED_TYPE enumObj = USER;
        for(CALLED_TYPE enumTmp : CALLED_TYPE.values()){
            if(enumTmp.value() == value){
                enumObj = enumTmp;
                break;
            }
        }
        return enumObj;
    }
}
