/*
 * Renders the collapsed row of an accordion item, showing only the title of the HelpObject wrapped
 * in each ExpandableItemHolder. The nested Factory keeps a layout resource id for the accordion to
 * query and builds holders from views inflated in the parent's context. Each holder looks up its
 * title TextView once at construction, so binding only sets text.
 */
package com.norvivia.app.aquamou.UserGuide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.norvivia.app.aquamou.R;
import com.sysdata.widget.accordion.CollapsedViewHolder;
import com.sysdata.widget.accordion.ExpandableItemHolder;
import com.sysdata.widget.accordion.ItemAdapter;

public final class MyCollapsedViewHolder extends CollapsedViewHolder {

    private TextView mTitleTextView;

    /**
     * Private, so holders are built only through Factory; the inflated layout must contain the
     * collapsed title id, or the field stays null and binding throws.
     */
    private MyCollapsedViewHolder(@NonNull View itemView) {
        super(itemView);
        mTitleTextView = itemView.findViewById(R.id.sample_layout_collapsed_title);
    }

    @Override
    protected ItemAdapter.ItemViewHolder.Factory getViewHolderFactory() {
        return null;
    }

    @Override
    protected void onBindItemView(ExpandableItemHolder expandableItemHolder) {
        // Casts without checking, so any item that is not a HelpObject throws ClassCastException
        // here.
        mTitleTextView.setText(((HelpObject) expandableItemHolder.item).getTitle());

    }

    @Override
    protected void onRecycleItemView() {
        //nothing
    }

    public static class Factory implements ItemAdapter.ItemViewHolder.Factory {

        private final int mItemViewLayoutId;

        public static Factory create(@LayoutRes int itemViewLayoutId) {
            return new Factory(itemViewLayoutId);
        }

        Factory(@LayoutRes int itemViewLayoutId) {
            mItemViewLayoutId = itemViewLayoutId;
        }

        @NonNull
        @Override
        public ItemAdapter.ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int layoutId) {
            // Inflates the layoutId passed in by the adapter rather than mItemViewLayoutId;
            // attachToRoot is false, so parent supplies only layout params and the list attaches
            // the view itself.
            View root = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new MyCollapsedViewHolder(root);
        }

        @LayoutRes
        @Override
        public int getItemViewLayoutId() {
            return mItemViewLayoutId;
        }

    }

}
