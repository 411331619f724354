/*
 * Video definition levels with explicit int codes from -1 to 5; VDefinition_TYPE_BUT follows the
 * highest level.
 */
package com.norravo.crminterface.model;

/**
 * 视频清晰度
 */
public enum VDefinition_TYPE {

    VIDEO_VDFNULL(-1),
    VIDEO_SD(0),    //分辨率：480P
    	
    VIDEO_HD(1),    //分辨率：720P
    VIDEO_UD(2),    //分辨率：1080p
    VIDEO_DEF2K(3), //分辨率：2k
    VIDEO_DEF4K(4),
    VDefinition_TYPE_BUT(5);

    /**
     * Codes differ from ordinals: VIDEO_SD has code 0 but ordinal 1.
     */
    private int value = 0;
    VDefinition_TYPE(int value) {
        this.value = value;
    }
    public int value() {
        return this.value;
    }

    /**
     * Searches the constants for the matching code; an unmatched code such as 9 gives
     * VIDEO_VDFNULL.
     */
    private static VDefinition_TYPE valueOf(int type) {
        VDefinition_TYPE result;
        result = VIDEO_VDFNULL;
        for (VDefinition_TYPE element : VDefinition_TYPE.values()) {
            if (element.value() == type) {
                result = element;
                break;
            }
        }
        return result;
    }
}
