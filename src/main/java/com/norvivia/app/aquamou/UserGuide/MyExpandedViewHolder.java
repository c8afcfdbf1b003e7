/*
 * Renders the expanded row of an accordion item, showing both the title and the body text of the
 * HelpObject wrapped in each ExpandableItemHolder. It mirrors the collapsed holder: the nested
 * Factory keeps a layout resource id and wraps each inflated view in a holder. The two TextViews
 * are looked up once at construction, so every bind only sets their text.
 */
package com.norvivia.app.aquamou.UserGuide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.norvivia.app.aquamou.R;
import com.sysdata.widget.accordion.ExpandableItemHolder;
import com.sysdata.widget.accordion.ExpandedViewHolder;
import com.sysdata.widget.accordion.ItemAdapter;

public final class MyExpandedViewHolder extends ExpandedViewHolder {

    private TextView mTitleTextView;

    private TextView mDescriptionTextView;

    /**
     * Both ids must exist in the inflated layout; a missing one leaves its field null, and the
     * next bind throws.
     */
    private MyExpandedViewHolder(@NonNull View itemView) {
        super(itemView);
        mTitleTextView = itemView.findViewById(R.id.sample_layout_expanded_title);
        mDescriptionTextView = itemView.findViewById(R.id.sample_layout_expanded_description);
    }

    @Override
    protected ItemAdapter.ItemViewHolder.Factory getViewHolderFactory() {
        return null;
    }

    @Override
    protected void onBindItemView(ExpandableItemHolder expandableItemHolder) {
        // Casts without checking, so each item must be a HelpObject, otherwise a
        // ClassCastException is thrown.
        mTitleTextView.setText(((HelpObject) expandableItemHolder.item).getTitle());
        mDescriptionTextView.setText(((HelpObject) expandableItemHolder.item).getBody());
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

        /**
         * Public here, unlike the collapsed Factory's package-private constructor, so callers can
         * use either this or create().
         */
        public Factory(@LayoutRes int itemViewLayoutId) {
            mItemViewLayoutId = itemViewLayoutId;
        }

        @NonNull
        @Override
        public ItemAdapter.ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int layoutId) {
            // attachToRoot is false, so the parent supplies only layout params and the accordion
            // attaches the view itself.
            View root = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new MyExpandedViewHolder(root);
        }

        @LayoutRes
        @Override
        public int getItemViewLayoutId() {
            return mItemViewLayoutId;
        }

    }

}
