/*
 * Activity whose onCreate only inflates activity_gallery_uploader; it holds no state and wires no
 * views.
 */
package com.norvivia.app.aquamou.Timeline.InputManager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivia.app.aquamou.R;

public class GalleryUploader extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_uploader);

    }


}
