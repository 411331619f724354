/*
 * A process-wide registry: each factory method builds a previewer and adds it under the lock, and
 * each previewer's release removes itself again.
 */
package com.norravo.tool;

import java.util.ArrayList;

/**
 * Keeps the OES previewers of the open cameras, so the meeting can free them all when it ends.
 */
public class CROESPreviewerMgr {
    private static final CROESPreviewerMgr mInstance = new CROESPreviewerMgr();
    private final ArrayList<CROESPreviewer> mPreviewers = new ArrayList<>();

    private CROESPreviewerMgr() {}

    public static CROESPreviewerMgr getInstance() {
        return mInstance;
    }

    public CROESPreviewer createCamera1Previewer(long nativePtr) {
        return addPreviewer(new CROESPreviewer(nativePtr, false));
    }

    public CROESPreviewer createCamera2Previewer(long nativePtr) {
        return addPreviewer(new CROESPreviewer(nativePtr, true));
    }

    private synchronized CROESPreviewer addPreviewer(CROESPreviewer previewer) {
        mPreviewers.add(previewer);
        return previewer;
    }

    synchronized void removePreviewer(CROESPreviewer previewer) {
        mPreviewers.remove(previewer);
    }

    public void removeAllPreviewer() {
        ArrayList<CROESPreviewer> previewers;
        synchronized (this) {
            // The list is copied so that release, which calls removePreviewer, does not change the
            // list while it is being iterated.
            previewers = new ArrayList<>(mPreviewers);
        }
        for (CROESPreviewer previewer : previewers) {
            previewer.release();
        }
    }
}
