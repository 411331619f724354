/*
 * Cover error kinds coded by declaration order, so reordering the constants changes their integer
 * codes.
 */
package com.norravo.crminterface.model;

public enum COVER_ERRTYPES {
    TRANS_ERR,
    COVER_ERR;

    public int value(){
        return ordinal();
    }

	private int COVER_ERRTYPES_value(){return ordinal();}

    protected static COVER_ERRTYPES valueOf(int value)
    {
        // Unmatched codes, such as 5, fall back to TRANS_ERR rather than null.
        COVER_ERRTYPES errtypes = TRANS_ERR;
        for (COVER_ERRTYPES errtypes1 : COVER_ERRTYPES.values()) {
            if (errtypes1.value() == value) {
                errtypes = errtypes1;
                break;
            }
        }
        return errtypes;
    }
}
