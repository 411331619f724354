/*
 * Provides branding strings from app resources through the application context stored by init,
 * which must run before any getter. getOEMName caches the OEM name and prefers a name given to
 * setCustomOemName. isOEM compares an OEMDEF constant's name with that name exactly.
 */
package com.norravo.ui_common;

import android.content.Context;
import android.text.TextUtils;

import com.norravo.cloudmeeting.R;

public class OEMInfo {
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static Context appContext;
    private static String customOemName;

    public static String getOEMName() {
        // A null or empty custom name falls back to the resource value, so passing "" to
        // setCustomOemName restores the default.
        if (TextUtils.isEmpty(customOemName))
            customOemName = appContext.getString(R.string.OEMNAME);
        return customOemName;
    }

    public static void setCustomOemName(String name) {
        customOemName = name;
    }

    public static boolean isOEM(OEMDEF oem) {
        return oem.toString().equals(getOEMName());
    }

    public static String getProductName() {
        return appContext.getString(R.string.PRODUCTNAME_NETMT);
    }

    public static String getCompanyName() {
        return appContext.getString(R.string.COMPANYNAME);
    }

    public static String getCompanyDomain(){return appContext.getString(R.string.COMPANYDOMAIN);}
}
