/*
 * Caption display states with explicit codes 0, 1 and 2, independent of declaration order.
 */
package com.norravo.crminterface.model;

/**
 * 字幕显示状态
 */
public enum CAPTIONS_SHOW_TYPE{
    CST_HIDE(0),                   /**< 隐藏字幕字符流*/
    CST_SHOW_ONLY(1),              /**< 显示字幕字符流*/
    CST_SUPPORTED(2);              /**< 支持字幕*/

    private int value = 0;
    CAPTIONS_SHOW_TYPE(int value) { this.value = value; }
    public int value() { return this.value; }
    /**
     * Lookup by code; an unmatched code, such as 3, yields CST_HIDE, the 0 state.
     */
    private static CAPTIONS_SHOW_TYPE valueOf(int value) {
        CAPTIONS_SHOW_TYPE enumObj = CST_HIDE;
        for(CAPTIONS_SHOW_TYPE enumTmp : CAPTIONS_SHOW_TYPE.values()){
            if(enumTmp.value() == value){
                enumObj = enumTmp;
                break;
            }
        }
        return enumObj;
    }
}
