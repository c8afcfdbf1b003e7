// Stand-in for Multiple Image Picker (net.yazeed44.imagepicker:imagepicker), which is not served.
// Builder(context, listener, theme).setPickMode(mode).build().startActivity() opens PickerActivity,
// which lets the user pick one or several pictures and tells the listener.
package net.yazeed44.imagepicker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.ui.PickerActivity;

import java.util.ArrayList;

public class Picker {

    public interface PickListener {
        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        void onCancel();
    }

    public enum PickMode {
        SINGLE_IMAGE, MULTIPLE_IMAGES
    }

    private static PickListener activeListener;
    private final Builder builder;

    private Picker(Builder builder) {
        this.builder = builder;
    }

    /** The listener of the picker started last; PickerActivity reports to it. */
    public static PickListener takeListener() {
        PickListener listener = activeListener;
        activeListener = null;
        return listener;
    }

    public void startActivity() {
        activeListener = builder.listener;
        Intent intent = new Intent(builder.context, PickerActivity.class)
                .putExtra(PickerActivity.EXTRA_MULTIPLE, builder.pickMode == PickMode.MULTIPLE_IMAGES)
                .putExtra(PickerActivity.EXTRA_THEME, builder.themeResId);
        if (!(builder.context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.context.startActivity(intent);
    }

    /**
     * This builder takes nothing beyond the pick mode, unlike the library's, which also offers
     * settings such as a limit on how many pictures may be picked.
     */
    public static class Builder {
        final Context context;
        final PickListener listener;
        final int themeResId;
        PickMode pickMode = PickMode.SINGLE_IMAGE;

        public Builder(Context context, PickListener listener, int themeResId) {
            this.context = context;
            this.listener = listener;
            this.themeResId = themeResId;
        }

        public Builder setPickMode(PickMode pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public Picker build() {
            return new Picker(this);
        }
    }
}
