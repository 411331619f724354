/*
 * Declares an enum type with no constants, so null is its only possible value.
 */
package com.norravo.crminterface.model;

public enum AUDIO_SIDE_TYPE {
    ;
}
