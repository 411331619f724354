/*
 * Audio status codes whose number is the constant's ordinal, so AUNKNOWN is 0 and AACCEPTING is 5;
 * reordering the constants changes these numbers.
 */
package com.norravo.crminterface.model;

/**
 * 音频状态
 */
public enum ASTATUS {
    AUNKNOWN,    /**<未知状态*/
    ANULL,       /**<未开启*/
    ACLOSE,      /**<音频是关闭状态*/
    AOPEN,       /**<音频是打开状态*/
    AOPENING,    /**<音频正在打开中状态*/
    AACCEPTING,  /**<音频正在请求主持人或管理员开启请求状态*/;

    public int value() { return this.ordinal(); }
    private int ASTATUS_value(){return this.value();}
    /**
     * Maps a number back by linear search; anything unmatched, such as 9 or -1, becomes AUNKNOWN.
     */
    private static ASTATUS valueOf(int value) {
        ASTATUS enumObj = AUNKNOWN;
        for(ASTATUS enumTmp : ASTATUS.values()){
            if(enumTmp.value() == value){
                enumObj = enumTmp;
                break;
            }
        }
        return enumObj;
    }
}
