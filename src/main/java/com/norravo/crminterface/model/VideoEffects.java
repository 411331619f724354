/*
 * Video effect settings for denoise, mirror, upsideDown, deinterlace and rotation, each starting
 * at -1.
 */
package com.norravo.crminterface.model;

public class VideoEffects {
    public int denoise = -1;//降噪
    public int mirror = -1; //镜像
    public int upsideDown = -1;
    public int deinterlace = -1; //去隔行
    public int degree = -1; //视频旋转
}
