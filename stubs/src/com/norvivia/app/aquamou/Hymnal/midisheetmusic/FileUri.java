// Stand-in for MidiSheetMusic (the sheet-music library the app kept in Hymnal.midisheetmusic), which is not served.
package com.norvivia.app.aquamou.Hymnal.midisheetmusic;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A MIDI file kept in the app's assets, with the name it is shown under.
 */
public class FileUri {
    private AssetManager assets;
    private String path;
    private String displayName;

    public FileUri(AssetManager assets, String path, String displayName) {
        this.assets = assets;
        this.path = path;
        this.displayName = displayName;
    }

    /**
     * The file's bytes, or null when the asset can't be read.
     */
    public byte[] getData() {
        try {
            InputStream in = assets.open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return displayName;
    }
}
