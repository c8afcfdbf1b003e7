// Stand-in for Multiple Image Picker (net.yazeed44.imagepicker:imagepicker), which is not served.
// A picked picture: its file path.
package net.yazeed44.imagepicker.model;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class ImageEntry {
    public final String path;

    public ImageEntry(String path) {
        this.path = path;
    }

    public static ImageEntry from(Uri uri) {
        return new ImageEntry(uri.getPath());
    }

    /** {"image": the file uri}, the form the app reads picked pictures back in. */
    public JSONObject getAsJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("image", Uri.fromFile(new File(path)).toString());
        } catch (JSONException ignored) {
        }
        return object;
    }
}
