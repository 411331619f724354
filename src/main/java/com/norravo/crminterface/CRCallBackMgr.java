/*
 * Keeps an ordered list of listeners of one type and runs a caller-supplied action on each in
 * registration order. Registering and unregistering must happen on the main thread and throw
 * otherwise. Dispatch runs on the calling thread or is queued to the main looper. One index,
 * mNextCallbackIndex, is shared by dispatch and unregisterCallback, so a listener can remove
 * itself or another, or start a nested pass, without skipping entries. The name only prefixes log
 * lines.
 */
package com.norravo.crminterface;

import android.os.Handler;
import android.os.Looper;

import com.norravo.tool.CRLog;

import java.util.ArrayList;

public class CRCallBackMgr<E> {
    private ArrayList<E> mCallbacks;
    /**
     * Index of the next callback in the current dispatch pass; a nested pass restores the outer
     * one's when it ends.
     */
    private int mNextCallbackIndex;
    private String mName;

    private Handler mMainHandler;

    /**
     * The action applied to each listener during a dispatch pass.
     */
    public interface PostHandler<T> {
        public void handle(T callback);
    }

    public CRCallBackMgr(String name){
        mMainHandler = new Handler(Looper.getMainLooper());
        mCallbacks = new ArrayList<>();
        mNextCallbackIndex = 0;
        mName = name;
    }

    public void registerCallback(E callback)
    {
        if(callback == null)
        {
            CRLog.w(mName + " registerCallback callback is null");
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            CRLog.w(mName + " registerCallback, Please call in the main thread!");
            throw new RuntimeException(mName + " registerCallback, not call in main thread!");
        }

        // Duplicates are found by equals and ignored, so a listener registered twice is still
        // called once per pass.
        if(!mCallbacks.contains(callback))
        {
            try {
                mCallbacks.add(callback);
                CRLog.i(mName + " registerCallback callback:" + callback + " Callbacks:" + mCallbacks.size());
            }catch (Exception ex)
            {
                CRLog.i(mName + " registerCallback callback:" + callback + " ex:" + ex.getMessage());
            }
        }
    }

    public void unregisterCallback(E callback){
        if (Looper.myLooper() != Looper.getMainLooper()) {
            CRLog.w(mName + " unregisterCallback, Please call in the main thread!");
            throw new RuntimeException(mName + " unregisterCallback, not call in main thread!");
        }

        try {
            int index = mCallbacks.indexOf(callback);
            if (index >= 0 && index < mCallbacks.size())
            {
                // Example: with A, B, C and B being handled, the index is 2; B removing itself
                // leaves A, C and the index drops to 1, so C is handled next rather than skipped.
                mCallbacks.remove(index);
                // keep the running iteration position valid after the removal
                if (index < mNextCallbackIndex && mNextCallbackIndex > 0){
                    CRLog.i(mName + " unregisterCallback index:" + index + " mNextCallbackIndex:" + mNextCallbackIndex);
                    mNextCallbackIndex --;
                }
                CRLog.i(mName + " unregisterCallback callback:" + callback + " Callbacks:" + mCallbacks.size());
            }

        }catch (Exception ex){
            CRLog.i(mName + " unregisterCallback callback:" + callback + " ex:" + ex.getMessage());
        }
    }

    public int getCallbackSize(){
        return mCallbacks.size();
    }

    public void clearCallback(){
        // Unlike register and unregister, a call off the main thread is only logged and ignored
        // rather than throwing.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            CRLog.w(mName + " unregisterCallback, Please call in the main thread!");
            return;
        }

        try {
            // The index is left as is; a pass in progress stops because nextCallback finds no more
            // entries.
            mCallbacks.clear();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private E nextCallback(){
        // A null return ends a pass, and since registerCallback rejects null, null here only ever
        // means the list is exhausted.
        if(mCallbacks.size() > mNextCallbackIndex)
            return mCallbacks.get(mNextCallbackIndex ++);
        else
            return null;
    }

    public void postCallbackList(PostHandler handler){
        // A dispatch started by a listener runs its own pass, then the outer pass goes on.
        int outerIndex = mNextCallbackIndex;
        mNextCallbackIndex = 0;
        E callback;
        while ((callback = nextCallback()) != null)
            handler.handle(callback);
        mNextCallbackIndex = outerIndex;
    }

    public void postCallbackList(PostHandler handler, boolean isPostToMainLooper){
        // With the flag set, the pass runs later on the main thread over the list as it is then;
        // otherwise it runs now on the calling thread.
        Runnable runnable = () -> postCallbackList(handler);

        if (isPostToMainLooper){
            mMainHandler.post(runnable);
        }else{
            runnable.run();
        }
    }

}
