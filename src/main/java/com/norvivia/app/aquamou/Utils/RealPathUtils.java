package com.norvivia.app.aquamou.Utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Names of picked content.
 */
public class RealPathUtils {

    /** The display name of the content at uri, as its provider gives it. */
    public static String queryName(ContentResolver resolver, Uri uri) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getLastPathSegment();
        }
        try {
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (nameIndex >= 0 && cursor.moveToFirst()) {
                return cursor.getString(nameIndex);
            }
            return uri.getLastPathSegment();
        } finally {
            cursor.close();
        }
    }
}
