/*
 * Singleton that stores and reads the last chosen server in one private preferences file.
 * setContext() must be called before saveLastServer() or getLastServer(), because each of them
 * runs init() first. init() opens the file and editor on first use and reuses them afterwards.
 */
package com.norravo.ui_common;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 文件名：SharedPreferenceUtil
 */
public class SharedPreferenceUtil {

    private static final String SHAREDPREFERENCES_NAME = "cloudroom_meeting";
    private static final String LAST_SERVER = "last_server";
    private SharedPreferences mShare;
    private SharedPreferences.Editor mEditor;
    private static SharedPreferenceUtil instance;
    /**
     * Weak, so the singleton does not keep the context alive. If the context is collected or was
     * never set, init() throws NullPointerException.
     */
    private WeakReference<Context> contextWeakReference;

    private ArrayList<String> historyArr;

    public static SharedPreferenceUtil getInstance() {
        synchronized (SharedPreferenceUtil.class) {
            if (instance == null) {
                instance = new SharedPreferenceUtil();
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.contextWeakReference = new WeakReference<>(context);
    }


    private void init() throws NullPointerException {
        // Throws with this message when the context has been collected. If setContext() was never
        // called, the get() on the null reference throws first.
        Objects.requireNonNull(contextWeakReference.get(), "context is null about singleTone of SharedPreferenceUtil, please set context!");
        if (mShare == null) {
            mShare = contextWeakReference.get().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        if (mEditor == null) mEditor = mShare.edit();

        if (historyArr == null) historyArr = new ArrayList<>();
    }


    // 保存最近选择的服务器
    public void saveLastServer(String serverStr) {
        init();
        mEditor.putString(LAST_SERVER, serverStr);
        // commit() writes synchronously and blocks until the value is stored.
        mEditor.commit();
    }

    // 获取上次选择的服务器
    public String getLastServer() {
        init();
        // Returns the empty string when no server has been saved yet.
        return mShare.getString(LAST_SERVER, "");
    }

}
