package com.norravo.tool;

import android.content.Context;

/**
 * Keeps what the meeting base set up: the app context, the OEM name and whether the native
 * libraries are loaded.
 */
public class MeetingHelper {
    private static final MeetingHelper mInstance = new MeetingHelper();

    private Context mAppContext = null;
    private String mOEMName = "";
    /**
     * volatile so a value set on one thread is seen by readers on others.
     */
    private volatile boolean mLibsLoaded = false;

    private MeetingHelper() {}

    public static MeetingHelper getInstance() {
        return mInstance;
    }

    public void init(Context context, String oemName) {
        // Keeps the application context rather than the caller's, so an Activity isn't held beyond
        // its life.
        mAppContext = context.getApplicationContext();
        mOEMName = oemName;
        CRLog.i("MeetingHelper init oem:%s", oemName);
    }

    public void meetLibsLoad(boolean loaded) {
        mLibsLoaded = loaded;
    }
}
