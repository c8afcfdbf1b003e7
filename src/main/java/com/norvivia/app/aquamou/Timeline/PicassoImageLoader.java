/*
 * Supplies the gallery page and thumbnail for one image URL by delegating both to
 * Global.loadWebImage with the owning activity. loadMedia tells the gallery the page is ready once
 * the image callback fires. Thumbnails load with a blurred placeholder drawable.
 */
package com.norvivia.app.aquamou.Timeline;

import android.content.Context;
import android.widget.ImageView;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.veinhorn.scrollgalleryview.loader.MediaLoader;

public class PicassoImageLoader implements MediaLoader {

    private String url;
    ManagedActivity activity;

    public PicassoImageLoader(ManagedActivity activity,String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public boolean isImage() {
        return true;
    }

    @Override
    public void loadMedia(Context context, ImageView imageView, SuccessCallback callback) {
        Global.getInstance().loadWebImage(imageView,url,activity, drawable -> {
            callback.onSuccess();
        });
    }

    @Override
    public void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback) {
        Global.getInstance().loadWebImage(thumbnailView,url,activity, R.drawable.one_direction_blur,100);
    }


}
