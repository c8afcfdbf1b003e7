// Stand-in for FancyAccordionView (com.sysdata.widget:accordion), which is not served.
// Shows each item with the collapsed row, or with the expanded row for the one expanded item; a tap
// on a row expands it (or collapses it again) and tells the click listener.
package com.sysdata.widget.accordion;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder<?>> {

    public static final int COLLAPSED = 0;
    public static final int EXPANDED = 1;

    public abstract static class ItemViewHolder<T> extends RecyclerView.ViewHolder {

        public interface Factory {
            @NonNull
            ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int layoutId);

            int getItemViewLayoutId();
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract Factory getViewHolderFactory();

        protected abstract void onBindItemView(T item);

        protected abstract void onRecycleItemView();
    }

    public interface OnItemClickedListener {
        void onItemClicked(ItemViewHolder<?> viewHolder, int id);
    }

    private final List<ExpandableItemHolder> items = new ArrayList<>();
    private final ItemViewHolder.Factory[] factories = new ItemViewHolder.Factory[2];
    private final OnItemClickedListener[] listeners = new OnItemClickedListener[2];
    private long expandedId = -1;

    void setFactory(int type, ItemViewHolder.Factory factory, OnItemClickedListener listener) {
        factories[type] = factory;
        listeners[type] = listener;
        notifyDataSetChanged();
    }

    void setItems(List<ExpandableItemHolder> holders) {
        items.clear();
        items.addAll(holders);
        notifyDataSetChanged();
    }

    void setExpandedId(long id) {
        expandedId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).item.getUniqueId() == expandedId && factories[EXPANDED] != null ? EXPANDED : COLLAPSED;
    }

    @NonNull
    @Override
    public ItemViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewHolder.Factory factory = factories[viewType];
        return factory.createViewHolder(parent, factory.getItemViewLayoutId());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder<?> holder, int position) {
        ExpandableItemHolder itemHolder = items.get(position);
        ((ItemViewHolder<ExpandableItemHolder>) holder).onBindItemView(itemHolder);
        int type = getItemViewType(position);
        holder.itemView.setOnClickListener(v -> {
            int id = itemHolder.item.getUniqueId();
            setExpandedId(expandedId == id ? -1 : id);
            if (listeners[type] != null) listeners[type].onItemClicked(holder, type);
        });
    }

    @Override
    public void onViewRecycled(@NonNull ItemViewHolder<?> holder) {
        holder.onRecycleItemView();
    }
}
