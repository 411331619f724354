/*
 * Video states with codes 0 to 4, which match their ordinals.
 */
package com.norravo.crminterface.model;

public enum VSTATUS {

    VUNKNOWN(0), //未定义
    VNULL(1), //无视频
    VCLOSE(2), //视频已关闭
    VOPEN(3), //视频已打开
    VOPENING(4); //正在打开中

    private int value;
    VSTATUS(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
    /**
     * A private alias of value() that the lookup below uses.
     */
    private int VSTATUS_value() {
        return this.value();
    }

    /**
     * Private lookup from code to state; an unmatched code such as 5 gives VUNKNOWN.
     */
    private static VSTATUS valueOf(int type) {
        VSTATUS result;
        result = VUNKNOWN;
        for (VSTATUS element : VSTATUS.values()) {
            if (element.VSTATUS_value() == type) {
                result = element;
                break;
            }
        }
        return result;
    }
}
