/*
 * Shows a swipeable, zoomable gallery of the items passed serialized in "data", opening at
 * "position". Each item's path is loaded through PicassoImageLoader into ScrollGalleryView with
 * thumbnails. The more button opens a bottom sheet that acts on the page currently shown. Save
 * loads the bitmap with Glide and writes it as a JPEG through the static saveBitmap. Share loads
 * it the same way and hands it to ActionUtil.
 */
package com.norvivia.app.aquamou.Timeline.Groups.Gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ShareCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.clans.fab.FloatingActionButton;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Item;
import com.norvivia.app.aquamou.Timeline.PicassoImageLoader;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.GlideApp;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScrollGalleryViewer extends ManagedActivity {

    List<Item> itemList = new ArrayList<>();
    private ScrollGalleryView scrollGalleryView;
    /**
     * Starting page, 0 when the extra is absent.
     */
    int currentPosition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroll_gallery_viewer);
        FloatingActionButton save = findViewById(R.id.save);
        FloatingActionButton share = findViewById(R.id.share);
        itemList = Item.toArray(getIntent().getStringExtra("data"));
        currentPosition = getIntent().getIntExtra("position",0);
        share.setOnClickListener(v -> {
        });
        save.setOnClickListener(v -> {
        });

        List<MediaInfo> mediaInfo = new ArrayList<>();
        // One MediaInfo per item in the same order, so a pager index is also an itemList index,
        // which the menu actions depend on.
        for (Item i: itemList) {
            mediaInfo.add(MediaInfo.mediaLoader(new PicassoImageLoader(this, i.getPath())));
        }
        scrollGalleryView = findViewById(R.id.scroll_gallery_view);
        findViewById(R.id.morebutton).setOnClickListener(v -> {
            ArrayList<DynamicMenuButton> dynamicMenuButtonList = new ArrayList<>();
            dynamicMenuButtonList.add(new DynamicMenuButton("Save Photo", ()-> {
                // The current page is read when the menu entry is tapped, not when the sheet
                // opens.
                int pos = scrollGalleryView.getCurrentItem();
                String path = itemList.get(pos).getPath();
                GlideApp.with(this)
                        .asBitmap()
                        .load(path)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                saveBitmap(ScrollGalleryViewer.this, bitmap, result -> toast("Photo saved to device"));
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }));
            dynamicMenuButtonList.add(new DynamicMenuButton("Share Photo", ()-> {
                int pos = scrollGalleryView.getCurrentItem();
                String path = itemList.get(pos).getPath();
                GlideApp.with(this)
                        .asBitmap()
                        .load(path)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                new ActionUtil(ScrollGalleryViewer.this).shareEverywhere(bitmap);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }));
            showBottomSheet("",dynamicMenuButtonList,null);
        });
        // setCurrentItem comes after addMedia, so the index refers to media already added.
        scrollGalleryView
                .setThumbnailSize(100)
                .setZoom(true)
                .setFragmentManager(getSupportFragmentManager())
                .addMedia(mediaInfo)
                .setCurrentItem(currentPosition);
    }

    /**
     * Writes the bitmap as a PNG into the cache directory, builds a share intent with a file URI
     * and starts it only if some activity can handle it. Any exception is only printed.
     */
    private void shareBitmap(Bitmap bitmap, String fileNameToSave) {
        try {
            File file = new File(getCacheDir(), fileNameToSave + ".png");
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // The file is made readable by everyone so the receiving app can open the file URI.
            file.setReadable(true, false);
            final Intent intent = ShareCompat.IntentBuilder.from(getInstance())
                    .setType("image/png")
                    .setStream(Uri.fromFile(file))
                    .setChooserTitle("Choose Image Client")
                    .getIntent();

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Convenience overload whose completion listener does nothing.
     */
    void saveBitmap(Bitmap bitmap) {
        saveBitmap(this, bitmap, result -> {
        });
    }

    /**
     * Creates the folder under the external storage root if it is missing. The name joins a random
     * 0 to 9999 with the current millis, for example "Image-42" followed by the millis and ".jpg".
     * A file with the same name is deleted first. The JPEG is written at quality 100.
     */
    public static void saveBitmap(ManagedActivity getInstance, Bitmap bitmap, OnActionCompleteListener actionCompleteListener) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/BrassHeritage");
        myDir.mkdirs();

        String fname = "Image-" + new Random().nextInt(10000) + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);
        try {
            // The parent is myDir, which is already created above, so this is a second attempt
            // whose failure is ignored.
            file.getParentFile().mkdirs();
        } catch (Exception e) {
        }
        if (file.exists())
            file.delete();
        try {
            // The listener is given the path after the JPEG is written. It is not called if the
            // write fails.
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            actionCompleteListener.onComplete(file.getAbsolutePath());
        } catch (Exception e) {
            Log.d("ddddddd", e.toString());
            e.printStackTrace();
        }
    }
}
