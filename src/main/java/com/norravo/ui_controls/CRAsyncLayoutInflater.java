/*
 * Wraps AsyncLayoutInflater so a pending inflation can be cancelled: this object is the listener
 * the inflater calls, and it forwards to the caller's callback only while not cancelled. It keeps
 * one callback and one layout ID, so a second inflate also redirects any earlier pending result to
 * the newer callback.
 */
package com.norravo.ui_controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

public class CRAsyncLayoutInflater implements androidx.asynclayoutinflater.view.AsyncLayoutInflater.OnInflateFinishedListener {
    final private androidx.asynclayoutinflater.view.AsyncLayoutInflater mAsyncLayoutInflater;
    private AsyncLayoutInflater.OnInflateFinishedListener mOnInflateFinishedListener = null;
    private boolean mCanceled = false;
    private int mLayoutId = 0;

    public CRAsyncLayoutInflater(Context context) {
        mAsyncLayoutInflater = new AsyncLayoutInflater(context);
    }

    public void inflate(int resid, ViewGroup parent, AsyncLayoutInflater.OnInflateFinishedListener callback) {
        mOnInflateFinishedListener = callback;
        mAsyncLayoutInflater.inflate(resid, parent, this);
        // Recorded after the request is queued; getLayoutId returns the most recently requested
        // layout.
        mLayoutId = resid;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    /**
     * There is no reset, so after cancel every later result from this wrapper is dropped too.
     */
    public void cancel() {
        mCanceled = true;
    }

    @Override
    public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
        if (!mCanceled && null != mOnInflateFinishedListener) {
            mOnInflateFinishedListener.onInflateFinished(view, resid, parent);
        }
    }
}
