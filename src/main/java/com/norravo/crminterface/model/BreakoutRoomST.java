/*
 * Group state codes taken from ordinals: BRKOUTROOM_NULL is 0, BRKOUTROOM_ING 1 and
 * BRKOUTROOM_STOPPING 2.
 */
package com.norravo.crminterface.model;

/**
 * 小组是否启动
 *
 */
public enum  BreakoutRoomST {
    BRKOUTROOM_NULL,     /**<不使用小组/是小组未使用的情况下返回这个信息*/
    BRKOUTROOM_ING,      /**<不使用小组/启用多组*/
    BRKOUTROOM_STOPPING; /**<结束多组*/

    public int value() { return this.ordinal(); }
    private int BreakoutRoomST_value(){return this.value();}
    /**
     * Unmatched numbers, such as 3, give BRKOUTROOM_NULL.
     */
    private static BreakoutRoomST valueOf(int value) {
        BreakoutRoomST enumObj = BRKOUTROOM_NULL;
        for(BreakoutRoomST enumTmp : BreakoutRoomST.values()){
            if(enumTmp.value() == value){
                enumObj = enumTmp;
                break;
            }
        }
        return enumObj;
    }
}
