/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.norravo.crminterface.model;

public class ScreenShareInfo {
}
