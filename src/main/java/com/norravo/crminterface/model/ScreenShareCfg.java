/*
 * Screen sharing limits: maximum frame rate, maximum bitrate and a quality value.
 */
package com.norravo.crminterface.model;

public class ScreenShareCfg {
    public int maxFps = 8; //共享最大帧率
    public int maxBps = 800 * 1000; //共享最大码率
    public int qp = 24; //清晰度，值越小越清晰
}
