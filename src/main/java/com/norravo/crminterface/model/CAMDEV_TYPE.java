/*
 * Declares the camera device type as an enum with no constants.
 */
package com.norravo.crminterface.model;

/**
 * 摄像头的设备类型
 */
public enum CAMDEV_TYPE {
    ;
}
