// Stand-in for MobTech's com.mob.MobSDK (not served by any registry here): no app key is configured, so the app hides QQ/WeChat sharing.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static Context context;

    private MobSDK() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * @return "" — no share service account is configured here
     */
    public static String getAppkey() {
        return "";
    }

    public static String getAppSecret() {
        return "";
    }

    /**
     * This is empty here, whereas MobSDK submits the consent.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
