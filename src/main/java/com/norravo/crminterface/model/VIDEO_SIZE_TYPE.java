/*
 * Video size levels, each with an int code: 3 for the 96 size, rising by one up to 15 for 1080.
 */
package com.norravo.crminterface.model;

/*视频大小*/
public enum VIDEO_SIZE_TYPE {

    VSIZE_SZ_96(3), //96*96
    VSIZE_SZ_128(4), //128*128
    VSIZE_SZ_160(5),
    VSIZE_SZ_192(6),
    VSIZE_SZ_256(7),
    VSIZE_SZ_288(8),
    VSIZE_SZ_320(9),
    VSIZE_SZ_360(10),
    VSIZE_SZ_400(11),
    VSIZE_SZ_480(12),
    VSIZE_SZ_576(13),
    VSIZE_SZ_720(14),
    VSIZE_SZ_1080(15);

    private int value;
    VIDEO_SIZE_TYPE(int value) {
        this.value = value;
    }
    public int value() {
        return this.value;
    }
    /**
     * A private alias of value() that valueOf uses.
     */
    private int VIDEO_SIZE_TYPE_value() {
        return this.value();
    }

    /**
     * Scans the constants for a matching code; unmatched codes such as 0 or 16 fall back to
     * VSIZE_SZ_128, whose code is 4.
     */
    protected static VIDEO_SIZE_TYPE valueOf(int type) {
        VIDEO_SIZE_TYPE result;
        result = VSIZE_SZ_128;
        for (VIDEO_SIZE_TYPE element : VIDEO_SIZE_TYPE.values()) {
            if (element.VIDEO_SIZE_TYPE_value() == type) {
                result = element;
                break;
            }
        }
        return result;
    }

};
