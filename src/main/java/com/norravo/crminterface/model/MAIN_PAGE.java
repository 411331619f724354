/*
 * Main content pages with explicit codes from -1 to 3 and a private reverse lookup by code.
 */
package com.norravo.crminterface.model;

public enum MAIN_PAGE {
    MAINPAGE_UNKNOW(-1),
    MAINPAGE_VIDEOWALL(0),	    //视频
    MAINPAGE_SCREENSHARE(1),    //共享屏幕
    MAINPAGE_WHITEBOARD(2),	    //电子白板
    MAINPAGE_MEDIASHARE(3),	    //多媒体共享
    ;

    private int value;
    MAIN_PAGE(int value){
        this.value = value;
    }

    public int value() {return this.value;}
    private int MAIN_PAGE_value(){
        return this.value();
    }
    /**
     * The fallback is MAINPAGE_VIDEOWALL, not MAINPAGE_UNKNOW: code 7 gives MAINPAGE_VIDEOWALL,
     * while -1 matches MAINPAGE_UNKNOW exactly.
     */
    private static MAIN_PAGE valueOf(int value) {
        MAIN_PAGE nRet = MAIN_PAGE.MAINPAGE_VIDEOWALL;
        for(MAIN_PAGE item : MAIN_PAGE.values()) {
            if(item.value() == value) {
                nRet = item;
                break;
            }
        }

        return nRet;
    }

}
