/*
 * Fixed tab types with explicit codes: values skip 3 and 5, and ordinals differ from codes from
 * FIXED_BOARD_DOC onward. valueOf(int) scans values() and returns FIXED_UNKNOW_TAB for any
 * unlisted code.
 */
package com.norravo.crminterface.model;

public enum FIXED_TABTYPE_DEF {
    FIXED_UNKNOW_TAB(0),         //无效的固定TAB项

    FIXED_CONF_INFO(1),         //会议信息项.保留
    FIXED_BOARD_WB(2),         //多方协同
    FIXED_BOARD_DOC(4),         //文档协同
    FIXED_SCREEN_SHARE(6),         //桌面共享
    FIXED_MEDIA(7),         //媒体共享
    FIXED_VIDEOS(8),         // 视频
    FIXED_VOTE(9),         //投票问卷
    FIXED_FILE_SHARE(10),         //文件
    FIXED_ANSWERS(11),         // 答题模块
    FIXED_PATROL_STORE(12),         // 巡店管理
    FIXED_BROADCAST(13),         //播课
    FIXED_EXT_WEBPAGE(14),         // Web页面
    FIXED_EXT_WEB(15),         //Web应用

    /**
     * Highest code, 16; valueOf(16) returns this constant rather than the fallback.
     */
    FIXED_TABTYPE_DEF_BUTT(16);

    private int value = 0;

    FIXED_TABTYPE_DEF(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static FIXED_TABTYPE_DEF valueOf(int value) {
        // For example, valueOf(3) finds no match and returns this default.
        FIXED_TABTYPE_DEF type = FIXED_UNKNOW_TAB;
        for (FIXED_TABTYPE_DEF p : FIXED_TABTYPE_DEF.values()) {
            if (p.value() == value) {
                type = p;
                break;
            }
        }
        return type;
    }
}
