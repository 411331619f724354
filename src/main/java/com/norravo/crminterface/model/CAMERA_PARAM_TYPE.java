/*
 * Declares the camera parameter type as an enum with no constants.
 */
package com.norravo.crminterface.model;

/**
 *摄像头参数类型*/
public enum  CAMERA_PARAM_TYPE{
    ;
}
