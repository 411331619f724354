/*
 * Keeps one shared permission checker with fixed permission groups. Checks use the last activity
 * set, falling back to the application context, and a request records its activity before asking
 * Android. setContext must run before any check made while no activity is set, because getContext
 * otherwise has no context to return.
 */
package com.norravo.ui_common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Runtime permissions: checks them against the current activity (or the application context) and
 * asks Android for the missing ones; the answer comes back in the activity's
 * onRequestPermissionsResult.
 */
public class PermissionManager {
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};
    public static final String[] READ_EXTERNAL_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] READ_MEDIA_IMAGES = {"android.permission.READ_MEDIA_IMAGES"};
    /**
     * Saving pictures to the gallery: from Android 13 the media permission replaces the storage ones.
     */
    public static final String[] STORATION_PERMISSION = Build.VERSION.SDK_INT >= 33 ? READ_MEDIA_IMAGES
            : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] SYNC_CALENDER = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    private static PermissionManager instance;
    private Context mContext;
    /**
     * Weak, so a finished activity can still be collected; once it is cleared, getContext falls
     * back to mContext.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Permissions needed to take part in a meeting.
     */
    public static Collection<String> getMeetingPermissions() {
        List<String> list = new ArrayList<>(Arrays.asList(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE));
        // Bluetooth connect became a runtime permission in Android 12 (SDK 31), so older devices
        // are not asked for it.
        if (Build.VERSION.SDK_INT >= 31) {
            list.add("android.permission.BLUETOOTH_CONNECT");
        }
        return list;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    private Context getContext() {
        Activity activity = mActivity.get();
        return activity != null ? activity : mContext;
    }

    public boolean isSdkInt33() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /**
     * @return true when every permission is granted
     */
    public boolean checkPermission(String... permissions) {
        // With no arguments the denied list is empty, so the result is true.
        return findDeniedPermissions(Arrays.asList(permissions)).isEmpty();
    }

    public List<String> findDeniedPermissions(List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Each permission is checked separately and kept in the given order, so a permission
            // passed twice is reported twice.
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public void applySDKPermissions(Activity activity, int requestCode, String[] permissions) {
        // Stored first, so later checks use the activity that receives onRequestPermissionsResult.
        setActivity(activity);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
