/*
 * Video pixel formats with explicit int codes that differ from their ordinals.
 */
package com.norravo.crminterface.model;

public enum VIDEO_FORMAT {

    VFMT_UNKNOW(-1),
    VFMT_YUV420P(0),
    VFMT_ARGB32(2),
    VFMT_OESTEXTURE(-102);

    private int value;
    VIDEO_FORMAT(int value) {
        this.value = value;
    }
    public int value() {
        return this.value;
    }

    /**
     * Unmatched codes fall back to VFMT_YUV420P, not VFMT_UNKNOW: 1 yields VFMT_YUV420P, while -1
     * yields VFMT_UNKNOW.
     */
    protected static VIDEO_FORMAT valueOf(int type) {
        VIDEO_FORMAT result;
        result = VIDEO_FORMAT.VFMT_YUV420P;
        for (VIDEO_FORMAT element : VIDEO_FORMAT.values()) {
            if (element.value() == type) {
                result = element;
                break;
            }
        }
        return result;
    }
};
