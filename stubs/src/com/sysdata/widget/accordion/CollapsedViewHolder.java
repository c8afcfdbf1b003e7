// Stand-in for FancyAccordionView (com.sysdata.widget:accordion), which is not served.
// The row of an item while it is collapsed.
package com.sysdata.widget.accordion;

import android.view.View;

public abstract class CollapsedViewHolder extends ItemAdapter.ItemViewHolder<ExpandableItemHolder> {

    protected CollapsedViewHolder(View itemView) {
        super(itemView);
    }
}
