// Stand-in for FancyAccordionView (com.sysdata.widget:accordion), which is not served.
// Holds one Item of the accordion list.
package com.sysdata.widget.accordion;

public class ExpandableItemHolder {
    public final Item item;

    public ExpandableItemHolder(Item item) {
        this.item = item;
    }
}
