// Stand-in for FancyAccordionView (com.sysdata.widget:accordion), which is not served.
// The row of an item while it is expanded.
package com.sysdata.widget.accordion;

import android.view.View;

public abstract class ExpandedViewHolder extends ItemAdapter.ItemViewHolder<ExpandableItemHolder> {

    protected ExpandedViewHolder(View itemView) {
        super(itemView);
    }
}
