// Stand-in for MobTech ShareSDK (not served by any registry here): no share client is installed, so every platform reports itself unusable.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
