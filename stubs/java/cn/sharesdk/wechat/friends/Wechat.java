// Stand-in for MobTech ShareSDK (not served by any registry here): no share client is installed, so every platform reports itself unusable.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
