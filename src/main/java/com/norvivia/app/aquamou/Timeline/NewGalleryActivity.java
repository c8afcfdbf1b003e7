/*
 * Shows a swipeable, zoomable gallery of the items passed in the "data" extra, opening at the
 * "position" extra, and offers save and share actions for the page being shown. Each item's path
 * becomes one gallery page through PicassoImageLoader, in itemList order, so a gallery index is
 * also an itemList index. The overflow button opens a bottom sheet whose two actions load the
 * current page's image as a Bitmap with Glide. They then pass it either to saveBitmap or to
 * ActionUtil for sharing.
 */
package com.norvivia.app.aquamou.Timeline;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.clans.fab.FloatingActionButton;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Item;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.GlideApp;
import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import java.util.ArrayList;
import java.util.List;

public class NewGalleryActivity extends ManagedActivity {

    List<Item> itemList = new ArrayList<>();

    private ScrollGalleryView scrollGalleryView;
    int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blue_activity_new_gallery);

        FloatingActionButton save = findViewById(R.id.save);
        FloatingActionButton share = findViewById(R.id.share);


        // Replaces the empty list from the field initializer; a missing "position" extra starts
        // the gallery at the first item.
        itemList = Item.toArray(getIntent().getStringExtra("data"));
        currentPosition = getIntent().getIntExtra("position",0);

        share.setOnClickListener(v -> {
        });

        save.setOnClickListener(v -> {
        });


        // Pages are added in the same order as itemList, which is what lets the menu actions look
        // up the shown item by gallery index.
        List<MediaInfo> pictures = new ArrayList<>();
        for (Item item : itemList) {
            pictures.add(MediaInfo.mediaLoader(new PicassoImageLoader(this,item.getPath())));
        }

        scrollGalleryView = findViewById(R.id.scroll_gallery_view);


        findViewById(R.id.morebutton).setOnClickListener(v -> {
            ArrayList<DynamicMenuButton> buttons = new ArrayList<>();

            buttons.add(new DynamicMenuButton("Save Photo", () -> {
                //save file into the device.
                int currentPosition = scrollGalleryView.getCurrentItem();
                // The index is the page shown when the action is tapped, read into a local that
                // shadows the starting-position field.
                String path = itemList.get(currentPosition).getPath();

                // Glide decodes the path into a Bitmap through a CustomTarget rather than a view;
                // onLoadCleared has nothing to release because the bitmap is only handed on.
                GlideApp.with(this).asBitmap().load(path).into(new CustomTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        saveBitmap(resource);

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }));

            buttons.add(new DynamicMenuButton("Share Photo", () -> {
                int currentPosition = scrollGalleryView.getCurrentItem();
                String path = itemList.get(currentPosition).getPath();

                GlideApp.with(this).asBitmap().load(path).into(new CustomTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Sharing receives the decoded bitmap, not the path.
                        new ActionUtil(NewGalleryActivity.this).shareEverywhere(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }));

            showBottomSheet("",buttons,null);
        });


        // setCurrentItem comes last in the chain, after addMedia has added the pages it indexes
        // into.
        scrollGalleryView
                .setThumbnailSize(100)
                .setZoom(true)
                .setFragmentManager(getSupportFragmentManager())
                .addMedia(pictures).setCurrentItem(currentPosition);

    }

    /**
     * The confirmation toast is shown only once the file has been written.
     */
    void saveBitmap(Bitmap bitmap){
        // Global.saveBitmap reports through a callback; a null result shows no toast.
        Global.saveBitmap(this,bitmap,o -> {
            if (o != null) toast("Photo saved to device");
        });
    }
}
