/*
 * Empty class with no fields or methods.
 */
package com.norravo.crminterface.model;

public class VideoSetting {
}
