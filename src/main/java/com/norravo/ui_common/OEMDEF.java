/*
 * OEM variants; OEMInfo.isOEM matches a constant's name against the current OEM name.
 */
package com.norravo.ui_common;

public enum OEMDEF {
    CLOUDROOM,
    DMB,
    UCON,
    NCONF
}
