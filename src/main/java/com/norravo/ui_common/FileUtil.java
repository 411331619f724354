package com.norravo.ui_common;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileUtil {

    /**
     * Opening the asset is the only test used; the stream is closed at once, and any IOException,
     * such as a missing file, gives false.
     */
    public static boolean isAssetFileExists(Context context, String fileName) {
        try (InputStream ignored = context.getAssets().open(fileName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return the root directory of each mounted storage volume (internal storage first, then SD
     * cards), found from the app's external files directories
     */
    public static ArrayList<String> getMountRootPathList(Context context) {
        ArrayList<String> list = new ArrayList<>();
        // Entries are null for volumes that are not available right now, so they are skipped.
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            // <root>/Android/data/<package>/files
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            // For example, "/storage/emulated/0/Android/data/p/files" gives "/storage/emulated/0".
            // A path without the marker, or starting with it, is kept whole.
            list.add(index > 0 ? path.substring(0, index) : path);
        }
        return list;
    }
}
