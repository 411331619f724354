/*
 * Video settings: size, frame rate, maximum bitrate and quality bounds. The numeric fields start
 * at -1 and size starts as a new Size.
 */
package com.norravo.crminterface.model;

/**
 * 视频控制配置
 */
public class VideoCfg {

    public Size size;
    public int fps;
    public int maxbps;
    public int minQuality;
    public int maxQuality = -1;

    public VideoCfg(){
        size = new Size();
        fps = -1;
        maxbps = -1;
        minQuality = -1;
    }
}
