/*
 * Server broadcast settings: the layout type, which defaults to the interaction layout, and a size
 * that stays null until set.
 */
package com.norravo.crminterface.model;

/**
 * 服务器转播配置信息
 */
public class SvrBroadcastCfg {
    public LIVE_LAYOUT_TYPE layoutType;
    public Size size;

    public SvrBroadcastCfg() {
        layoutType = LIVE_LAYOUT_TYPE.LAYOUT_INTERACTION;
    }
}
