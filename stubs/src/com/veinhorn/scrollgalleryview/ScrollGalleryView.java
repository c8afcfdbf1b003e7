// Stand-in for ScrollGalleryView (com.github.VEINHORN:ScrollGalleryView), which is not served.
// A pager with one page per picture (zoomable when setZoom(true)) above a scrolling row of
// thumbnails; a tap on a thumbnail shows its picture.
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.otaliastudios.zoom.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class ScrollGalleryView extends LinearLayout {
    private final List<MediaInfo> media = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout thumbnails;
    private int thumbnailSize = 100;
    private boolean zoom;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        thumbnails = new LinearLayout(context);
        scroller.addView(thumbnails);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return media.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView page = zoom ? new ZoomImageView(container.getContext()) : new ImageView(container.getContext());
                if (!zoom) page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                media.get(position).getLoader().loadMedia(container.getContext(), page, () -> {
                });
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public ScrollGalleryView setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
        return this;
    }

    public ScrollGalleryView setZoom(boolean zoom) {
        this.zoom = zoom;
        return this;
    }

    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        // Ignored here because the pages are plain views, unlike the library, which builds each
        // page as a fragment through this manager.
        return this;
    }

    public ScrollGalleryView addMedia(List<MediaInfo> infos) {
        for (MediaInfo info : infos) {
            int position = media.size();
            media.add(info);
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setPadding(4, 4, 4, 4);
            thumbnail.setOnClickListener(v -> viewPager.setCurrentItem(position));
            thumbnails.addView(thumbnail, new LayoutParams(thumbnailSize, thumbnailSize));
            info.getLoader().loadThumbnail(getContext(), thumbnail, () -> {
            });
        }
        viewPager.getAdapter().notifyDataSetChanged();
        return this;
    }

    public ScrollGalleryView setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
        return this;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }
}
