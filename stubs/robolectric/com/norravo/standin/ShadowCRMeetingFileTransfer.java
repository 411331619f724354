// Stands in for the native meeting library: the meeting's file server, in memory (CRMeetingFileTransfer).
package com.norravo.standin;

import com.norravo.crminterface.CRMeetingFileTransfer;
import com.norravo.crminterface.model.ERR_TYPE;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A download writes the file before its events are posted; an upload keeps the file's bytes under its id. */
@Implements(CRMeetingFileTransfer.class)
public class ShadowCRMeetingFileTransfer {

    @Implementation
    protected static void getFile(CRMeetingFileTransfer.FileTransferEventCallback cb, String fileID, String localPath,
                                  int level, String extra) {
        byte[] data;
        synchronized (StandIn.class) {
            data = fileID == null || StandIn.downloadsFail ? null : StandIn.files.get(fileID);
        }
        if (cb == null) return;
        if (data == null || localPath == null) {
            StandIn.later(() -> cb.transferFail(fileID, ERR_TYPE.TRANS_FAILED, extra));
            return;
        }
        File f = new File(localPath);
        try {
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
        } catch (IOException e) {
            StandIn.later(() -> cb.transferFail(fileID, ERR_TYPE.FILE_READWRITE_ERR, extra));
            return;
        }
        long size = data.length;
        StandIn.later(() -> {
            cb.transferProgress(fileID, 100, false, extra);
            cb.transferFinish(fileID, false, localPath, url(fileID), size, 0, String.valueOf(f.lastModified() / 1000), extra);
        });
    }

    @Implementation
    protected static void sendFile(CRMeetingFileTransfer.FileTransferEventCallback cb, String fileID, String localPath,
                                   int level, String extra) {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(localPath).toPath());
        } catch (IOException | RuntimeException e) {
            data = null;
        }
        if (data == null || fileID == null) {
            if (cb != null) StandIn.later(() -> cb.transferFail(fileID, ERR_TYPE.FILE_READWRITE_ERR, extra));
            return;
        }
        synchronized (StandIn.class) {
            StandIn.files.put(fileID, data);
        }
        long size = data.length;
        if (cb != null) StandIn.later(() -> {
            cb.transferProgress(fileID, 100, true, extra);
            cb.transferFinish(fileID, true, localPath, url(fileID), size, 0, String.valueOf(System.currentTimeMillis() / 1000), extra);
        });
    }

    /** The app's data directory for shared data, ending in "/". */
    @Implementation
    protected static String getPathByDataType(int type) {
        File dir = new File(StandIn.appPath, "ShareData");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    private static String url(String fileID) {
        return "http://" + (StandIn.webServer.isEmpty() ? "localhost" : StandIn.webServer) + "/file/" + fileID;
    }
}
