// Stand-in for FancyAccordionView (com.sysdata.widget:accordion), which is not served.
// An entry of the accordion; told apart by its unique id.
package com.sysdata.widget.accordion;

public abstract class Item {
    public abstract int getUniqueId();
}
