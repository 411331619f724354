/*
 * Enum declaring no constants, so values() returns an empty array.
 */
package com.norravo.crminterface.model;

public enum SYNC_MODE
{
}
