// Stand-in for Multiple Image Picker (net.yazeed44.imagepicker:imagepicker), which is not served.
// Asks the system for one or several pictures (ACTION_GET_CONTENT, image/*), copies each into the
// app's cache so it has a file path, and tells the Picker's listener.
package net.yazeed44.imagepicker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Unlike the library, whose PickerActivity shows its own grid of albums and pictures, this stub
 * hands the choice to the system's content picker and copies each non-file result into the cache
 * so entries still have a file path.
 */
public class PickerActivity extends Activity {

    public static final String EXTRA_MULTIPLE = "net.yazeed44.imagepicker.MULTIPLE";
    public static final String EXTRA_THEME = "net.yazeed44.imagepicker.THEME";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTIPLE, false));
        try {
            startActivityForResult(pick, PICK);
        } catch (ActivityNotFoundException e) {
            finishWith(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        ArrayList<ImageEntry> images = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) add(images, clip.getItemAt(i).getUri(), i);
            } else if (data.getData() != null) {
                add(images, data.getData(), 0);
            }
        }
        finishWith(images.isEmpty() ? null : images);
    }

    private void add(ArrayList<ImageEntry> images, Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            images.add(ImageEntry.from(uri));
            return;
        }
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            images.add(new ImageEntry(file.getAbsolutePath()));
        } catch (Exception e) {
            Log.d("PickerActivity", "could not read " + uri, e);
        }
    }

    private void finishWith(ArrayList<ImageEntry> images) {
        Picker.PickListener listener = Picker.takeListener();
        finish();
        if (listener == null) return;
        if (images == null) listener.onCancel();
        else listener.onPickedSuccessfully(images);
    }
}
