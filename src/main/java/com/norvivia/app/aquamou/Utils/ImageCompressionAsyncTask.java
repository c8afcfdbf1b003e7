package com.norvivia.app.aquamou.Utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norvivia.app.aquamou.Global;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Compresses the image at the path given to execute into a JPEG in the app's cache folder and
 * hands that file to onPostExecute, or null when the image could not be read.
 */
public class ImageCompressionAsyncTask extends AsyncTask<String, Void, File> {

    private final String fileName;

    public ImageCompressionAsyncTask() {
        this("");
    }

    /** The compressed copy is saved under fileName; without one it gets a new name. */
    public ImageCompressionAsyncTask(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    @Override
    protected File doInBackground(String... paths) {
        try {
            Bitmap bitmap = ImageLoadingUtils.getCompressedImageBitmap(paths[0]);
            if (bitmap == null) {
                return null;
            }
            String name = fileName.length() > 0 ? fileName : "IMG_" + System.currentTimeMillis() + ".jpg";
            File folder = new File(Global.getInstance().getCacheDir(), "compressed");
            folder.mkdirs();
            File file = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, ImageLoadingUtils.QUALITY, out);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
