// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper), which is not served.
// Shows the picture with CANCEL and CROP. CROP cuts the centre of the picture to the fixed aspect
// ratio when one was asked for (otherwise keeps it whole), saves it as a JPEG in the cache and
// returns its file uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CropImageView imageView = new CropImageView(this);
        // Shows the plain picture with no crop frame over it, unlike the library's view, which
        // draws a crop window the user can move and resize.
        imageView.setImageURI(source);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("CANCEL");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button crop = new Button(this);
        crop.setText("CROP");
        crop.setOnClickListener(v -> crop());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(crop, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private void crop() {
        Intent result = new Intent();
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) throw new IOException("Could not read " + source);
            int aspectX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
            int aspectY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
            // The crop is always the largest centred area of the asked ratio, or the whole
            // picture, unlike the library, which cuts out whatever area the user framed.
            if (getIntent().getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false) && aspectX > 0 && aspectY > 0) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if ((long) width * aspectY > (long) height * aspectX) {
                    width = (int) ((long) height * aspectX / aspectY);
                } else {
                    height = (int) ((long) width * aspectY / aspectX);
                }
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            }
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
