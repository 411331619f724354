/*
 * Enum with no constants, so null is the only value a variable of this type can hold.
 */
package com.norravo.crminterface.model;

public enum COVER_INFO {
}
