/*
 * Live-broadcast layouts, each carrying an explicit code, with valueOf(int) turning a code back
 * into a layout.
 */
package com.norravo.crminterface.model;

/**
 * 视频直播布局
 */
public enum LIVE_LAYOUT_TYPE {
    LAYOUT_INTERACTION(0),				/// 1主7副
    LAYOUT_ANCHOR(1),                   ///单工
    ;

    private int value = 0;

    private LIVE_LAYOUT_TYPE(int value) {
        this.value = value;
    }

    public int value(){
        return this.value;
    }


    /**
     * Linear search by code; an unknown code, for example 5, yields LAYOUT_INTERACTION, the same
     * result as code 0.
     */
    public static LIVE_LAYOUT_TYPE valueOf(int state) {
        LIVE_LAYOUT_TYPE nRet = LAYOUT_INTERACTION;
        for(LIVE_LAYOUT_TYPE item:LIVE_LAYOUT_TYPE.values()){
            if(item.value()==state){
                nRet = item;
                break;
            }
        }

        return nRet;
    }
}
