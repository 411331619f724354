/*
 * String constants for the main, break and wait room types.
 */
package com.norravo.crminterface.model;

public class SubMeetType {
    public static final String MainRoom = "main";
    public static final String BreakRoom = "break";
    public static final String WaitRoom = "wait";
}
