/*
 * Hands files to FileOpenUtil.openFileUtil, either directly or after VideoDownloader's decryptFile
 * reports a decrypted path, with an optional Post passed along. Overloads without a Post pass
 * null.
 */
package com.norvivia.app.aquamou.Utils;

import android.content.Context;
import android.util.Log;

import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.VideoDownloader;

import java.io.File;

public class FileOpen {
    static Context appcontext;

    public static void openFileEncrypted(final Context context, File file) {
        openFileEncrypted(context, file, null);
    }

    /**
     * The decrypt callback gets a path, cast to String, and opens it with the same post. Errors
     * while opening are logged.
     */
    public static void openFileEncrypted(final Context context, File file, Post post) {
        // Keeps the last context in a static field shared by all calls.
        appcontext = context;
        VideoDownloader.getInstance().decryptFile(file, filePath -> {
            try {
                openFile(context, new File((String) filePath), post);
            } catch (Exception e) {
                Log.e("FileOpen", "Could not open decrypted file", e);
            }
        });
    }

    public static void openFile(final Context context, File file) {
        openFile(context, file, null);
    }

    /**
     * Both openFile overloads and the decrypt callback end here.
     */
    public static void openFile(final Context context,File file, Post post) {
        FileOpenUtil.openFileUtil(context,file,post);
    }
}
