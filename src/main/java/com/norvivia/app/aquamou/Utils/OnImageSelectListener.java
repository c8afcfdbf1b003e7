package com.norvivia.app.aquamou.Utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Delivers the chosen image as a File, as a Bitmap and as a compressed JPEG in Base64.
 */
public interface OnImageSelectListener {
    void onImageSelected(File file, Bitmap bitmap, String base64Image);
}
