/*
 * Enum with no constants, so it has no values to use.
 */
package com.norravo.crminterface.model;

public enum VIDEO_LIST_MODE {
    ;
}
