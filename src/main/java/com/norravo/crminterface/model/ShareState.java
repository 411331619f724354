/*
 * Screen sharing state whose integer value is its ordinal.
 */
package com.norravo.crminterface.model;

public enum ShareState {
    SS_NULL, //null
    SS_STARTING, //正在开始启动共享
    SS_SHARING; //共享中

    public int value() {
        return this.ordinal();
    }

    /**
     * Returns the state whose ordinal equals type. Unknown values, such as -1 or 7, fall back to
     * SS_NULL.
     */
    public static ShareState valueOf(int type) {
        ShareState result;
        result = SS_NULL;
        for (ShareState element : values()) {
            if (element.value() == type) {
                result = element;
                break;
            }
        }
        return result;
    }
}
