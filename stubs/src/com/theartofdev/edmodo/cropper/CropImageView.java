// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper), which is not served.
// Shows the picture being cropped; holds the option types the app names.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropShape {
        RECTANGLE
    }

    public enum Guidelines {
        ON
    }

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }
}
