/*
 * Each startDownload call starts one thread that walks the copied URL list and calls download for
 * each URL until one returns true. It then posts exactly one downloadComplete. download streams
 * the body into "path.tmp", posts progress while it goes, and renames the temporary file over the
 * target. The finally block deletes the temporary file on every path; after a successful rename,
 * nothing is left there to delete.
 */
package com.norravo.ui_common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads one file on a worker thread, trying the URLs in order until one succeeds. The listener
 * is called on the main thread.
 */
public class FileDownload {
    private static final String TAG = "FileDownload";

    public interface DownloadListener {
        void downloadComplete(boolean success);

        void downloadProgress(long bytesReceived, long bytesTotal);
    }

    private final ArrayList<String> mUrls;
    private final String mPath;
    private final DownloadListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private FileDownload(ArrayList<String> urls, String path, DownloadListener listener) {
        // Copied so that later changes to the caller's list do not affect a download already
        // running.
        mUrls = new ArrayList<>(urls);
        mPath = path;
        mListener = listener;
    }

    public static FileDownload CreateFileDownload(ArrayList<String> urls, String path, DownloadListener listener) {
        return new FileDownload(urls, path, listener);
    }

    public void startDownload() {
        new Thread(() -> {
            boolean success = false;
            for (String url : mUrls) {
                if (download(url)) {
                    success = true;
                    break;
                }
            }
            final boolean result = success;
            // With an empty URL list this reports false without any network access.
            mMainHandler.post(() -> mListener.downloadComplete(result));
        }, TAG).start();
    }

    /**
     * Writes to a temporary file that replaces the target only when complete.
     */
    private boolean download(String url) {
        File file = new File(mPath);
        File tmp = new File(mPath + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A stalled connect or read throws, and that URL counts as failed, so the next one is
            // tried.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 fails this URL.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "download " + url + " http:" + conn.getResponseCode());
                return false;
            }
            // -1 when the server sends no length, which turns off both progress reports and the
            // length check below.
            final long total = conn.getContentLength();
            File dir = tmp.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long received = 0;
            long lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    received += len;
                    final long recv = received;
                    // reported when the whole percent changes
                    if (total > 0 && recv * 100 / total != lastPercent) {
                        // With total 200000, 8192 bytes gives 4 percent and 16384 gives 8, so at
                        // most 101 progress posts are made.
                        lastPercent = recv * 100 / total;
                        mMainHandler.post(() -> mListener.downloadProgress(recv, total));
                    }
                }
            }
            // A short body fails this URL, and the finally block discards the partial file,
            // leaving any earlier target intact.
            if (total > 0 && received != total) {
                return false;
            }
            // The old target is removed before the rename; if the rename then fails, false is
            // returned and the old file is already gone.
            file.delete();
            return tmp.renameTo(file);
        } catch (Exception e) {
            Log.w(TAG, "download " + url + " ex:" + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Runs after success, failure and exceptions alike, so no partial file is left behind.
            tmp.delete();
        }
    }
}
