package com.norvivia.app.aquamou.Utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Delivers the chosen image both as a File and as a Bitmap, together with its folder.
 */
public interface OnImageSelectListener {
    void onImageSelected(File file, Bitmap bitmap, String folder);
}
