/*
 * Video frame holding per-plane ByteBuffers, line sizes, size, time, format and a native frame
 * pointer, with a reference count that decides when they are freed.
 */
package com.norravo.crminterface.model;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class RawFrame {
    public ByteBuffer[] buffers;
    public int[] bufferLineSizes;

    public int frameWidth;//buffers对应的图像的宽度
    public int frameHeight;//buffers对应的图像的高度

    public long frameTime;
    //用于标记本帧的格式
    public VIDEO_FORMAT fmt;
    //指向帧数据的原生指针，由 freeCFrame 释放
    public long cFramePtr;

    /**
     * Starts at 0, and data is freed once a decrement leaves 0 or less: after two holds, the first
     * release leaves 1 and returns, and the second frees.
     */
    private AtomicInteger refDataCount = new AtomicInteger(0);

    public RawFrame()
    {
        cFramePtr =0;
    }
    protected ByteBuffer[] initDat(int length)
    {
        buffers = new ByteBuffer[length];
        return buffers;
    }
    protected ByteBuffer[] getBuffers() {
        return buffers;
    }

    @Override
    protected void finalize() throws Throwable {
        // Finalization counts as one release, so a frame never held goes from 0 to -1 and is freed
        // on collection.
        releaseData();
        super.finalize();
    }
    /**
     * The count is updated atomically, so concurrent hold and release calls do not lose counts.
     */
    public void holdData()
    {
        refDataCount.incrementAndGet();
    }
    public void releaseData()
    {
        if (refDataCount.decrementAndGet()>0){
            return;
        }
        try {
            bufferLineSizes = null;
            if(buffers != null) {
                for (ByteBuffer x : buffers
                ) {
                    // clear() only resets position and limit; the buffers themselves are dropped
                    // by nulling the array below.
                    x.clear();
                }
            }
            buffers = null;

            if(cFramePtr != 0) {
                freeCFrame(cFramePtr);
            }
            // Zeroing the pointer stops a later release from freeing the native frame twice.
            cFramePtr = 0;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static native void freeCFrame(long frameAddr);

}
