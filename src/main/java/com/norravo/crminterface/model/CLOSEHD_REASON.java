/*
 * Declares an enum type with no constants.
 */
package com.norravo.crminterface.model;

public enum CLOSEHD_REASON {
    ;
}
