package com.norravo.ui_common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * App-wide toast. It may be called from any thread: the toast is shown on the main thread, and a new
 * one replaces the one still showing.
 */
public class IconToast {

    public enum ShowGravity {
        AUTO,//竖屏在底部，横屏居中
        CENTER,
        BOTTOM
    }

    private static IconToast instance;
    /**
     * Tied to the main looper, so posted toasts always run on the main thread whatever thread
     * calls.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private ShowGravity mGravity = ShowGravity.AUTO;
    private Toast mToast;

    public static synchronized IconToast getInstance() {
        if (instance == null) {
            instance = new IconToast();
        }
        return instance;
    }

    public void init(Context context, ShowGravity gravity) {
        // The application context is kept so that the singleton holds no activity.
        mContext = context.getApplicationContext();
        mGravity = gravity;
    }

    /**
     * This overload does not check its id; getString throws for an unknown resource.
     */
    public void showToast(int strId) {
        if (mContext != null) {
            showToast(mContext.getString(strId));
        }
    }

    public void showToast(final String text) {
        // Nothing to show before init or for an empty text.
        if (mContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Calls from other threads re-enter on the main thread. Because of this, mToast is only
        // touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(() -> showToast(text));
            return;
        }
        // The previous toast is cancelled so that a burst of messages shows only the latest one,
        // not a queue.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        // Orientation is read on each call, so AUTO follows rotations that happen after init.
        boolean land = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (mGravity == ShowGravity.CENTER || (mGravity == ShowGravity.AUTO && land)) {
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.show();
    }
}
