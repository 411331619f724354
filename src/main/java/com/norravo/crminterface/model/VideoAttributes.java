/*
 * Video settings: a disabled flag and two quality configs, both null until set.
 */
package com.norravo.crminterface.model;

/**
 * 视频属性信息
 */
public class VideoAttributes {
    public boolean disabled = false; //是否禁用
    public VideoCfg quality1Cfg = null; //视频清晰度参数
    public VideoCfg quality2Cfg = null; //双流的视频清晰度参数
}
