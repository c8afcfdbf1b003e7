// Stand-in for FancyAccordionView (com.sysdata.widget:accordion), which is not served.
// A vertical list of items, each shown collapsed or, for one item at a time, expanded.
package com.sysdata.widget.accordion;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FancyAccordionView extends RecyclerView {
    private final ItemAdapter itemAdapter = new ItemAdapter();

    public FancyAccordionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(itemAdapter);
    }

    public void setCollapsedViewHolderFactory(ItemAdapter.ItemViewHolder.Factory factory, ItemAdapter.OnItemClickedListener listener) {
        itemAdapter.setFactory(ItemAdapter.COLLAPSED, factory, listener);
    }

    public void setExpandedViewHolderFactory(ItemAdapter.ItemViewHolder.Factory factory, ItemAdapter.OnItemClickedListener listener) {
        itemAdapter.setFactory(ItemAdapter.EXPANDED, factory, listener);
    }

    public void setExpandedItemId(long id) {
        itemAdapter.setExpandedId(id);
    }

    public void setAdapterItems(List<ExpandableItemHolder> items) {
        itemAdapter.setItems(items);
    }
}
