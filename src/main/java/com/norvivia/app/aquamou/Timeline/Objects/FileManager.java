package com.norvivia.app.aquamou.Timeline.Objects;

import android.webkit.MimeTypeMap;

/**
 * File name helpers. Extensions are returned without the dot, for example "mp4".
 */
public class FileManager {

    /**
     * The text after the last dot of the file name, lower case. A name without a dot gives "".
     */
    public static String extractRelevantExtension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /**
     * Query and fragment are ignored, so ".../clip.mp4?token=1" gives "mp4".
     */
    public static String getExtensionFromUrl(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null || extension.isEmpty()) {
            String path = url.split("[?#]")[0];
            extension = extractRelevantExtension(path);
        }
        return extension.toLowerCase();
    }
}
