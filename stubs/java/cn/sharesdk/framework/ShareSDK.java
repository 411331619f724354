// Stand-in for MobTech ShareSDK (not served by any registry here): no share client is installed, so every platform reports itself unusable.
package cn.sharesdk.framework;

public final class ShareSDK {
    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
