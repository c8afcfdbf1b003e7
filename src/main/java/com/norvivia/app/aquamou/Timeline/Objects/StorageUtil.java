package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.LinkedHashSet;

/**
 * Finds the roots of the device's storages (primary and removable). Each root ends with "/".
 */
public class StorageUtil {

    /**
     * The app's external files folders are ".../Android/data/<package>/files" on each storage, so
     * the part before "/Android/" is that storage's root. The primary external storage is always
     * first.
     */
    public static String[] getStorageDirectories(Context context) {
        LinkedHashSet<String> roots = new LinkedHashSet<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null)
                    continue;
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/");
                if (index > 0)
                    roots.add(path.substring(0, index) + "/");
            }
        }
        return roots.toArray(new String[0]);
    }
}
