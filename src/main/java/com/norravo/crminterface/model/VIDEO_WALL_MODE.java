/*
 * Video wall layout modes with sparse int codes, so lookups go by code rather than ordinal.
 */
package com.norravo.crminterface.model;

/**
 * 视频墙模式
 */
public enum VIDEO_WALL_MODE {

    VLO_1v1_M(0),
    VLO_WALL1_M(1),
    VLO_WALL2(2),
    VLO_WALL4(4),
    VLO_WALL5_M(5),
    VLO_WALL6_M(6),
    VLO_WALL7_M(7),
    VLO_WALL9(9),
    VLO_WALL10_M(10),
    VLO_WALL13_M(13),
    VLO_WALL16(16),
    VLO_WALL25(25),
    VLO_WALL27_M(27),
    VLO_WALL33_M(33),
    VLO_WALL36(36),
    /**
     * At 1002, VLO_WALL4_M breaks numeric order, so code order and declaration order differ from
     * here on.
     */
    VLO_WALL4_M(1002),

    VLO_TILE(2000);//平铺模式

    private int value = 0;
    VIDEO_WALL_MODE(int value) {
        this.value = value;
    }
    public int value() {
        return this.value;
    }
    /**
     * Returns the constant whose code equals type; unknown codes such as 3 or 8 fall back to
     * VLO_1v1_M, whose code is 0.
     */
    public static VIDEO_WALL_MODE valueOf(int type) {
        VIDEO_WALL_MODE result;
        result = VIDEO_WALL_MODE.VLO_1v1_M;
        for (VIDEO_WALL_MODE element : VIDEO_WALL_MODE.values()) {
            if (element.value() == type) {
                result = element;
                break;
            }
        }
        return result;
    }
};
