/*
 * Auto-open settings carrying explicit codes -1, 0 and 1 rather than ordinals, so reordering the
 * constants keeps their numbers.
 */
package com.norravo.crminterface.model;

/**
 * 自动开启所有和自动开启合图开关
 */
public enum  AUTO_OPEN_TYPE{
    AOT_USELOCAL(-1),        /**<使用本地配置*/
    AOT_CLOSE(0),            /**<不自动打开*/
    AOT_OPEN(1);             /**<自动打开所有视频*/

    private int value = 0;
    AUTO_OPEN_TYPE(int value) { this.value = value; }
    public int value() { return this.value; }
    /**
     * An unmatched code, such as 2, falls back to AOT_USELOCAL, the -1 setting.
     */
    private static AUTO_OPEN_TYPE valueOf(int value) {
        AUTO_OPEN_TYPE enumObj = AOT_USELOCAL;
        for(AUTO_OPEN_TYPE enumTmp : AUTO_OPEN_TYPE.values()){
            if(enumTmp.value() == value){
                enumObj = enumTmp;
                break;
            }
        }
        return enumObj;
    }
}
