/*
 * Application subclass that, at process start, initialises the shared MeetingAppImpl in non-SDK
 * mode without a callback.
 */
package com.norravo.meeting;

import androidx.multidex.MultiDexApplication;

public class MeetingApp extends MultiDexApplication {
    private static final String TAG = "MeetingApp";

    @Override
    public void onCreate() {
        super.onCreate();

        MeetingAppImpl.getInstance().init(getApplicationContext(), false, null);
    }
}
