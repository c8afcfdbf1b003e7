// Stand-in for ViewPagerIndicator (com.viewpagerindicator:library, served only as an apklib), which
// cannot be used here.
// An indicator bound to a ViewPager.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {
    void setViewPager(ViewPager viewPager);
}
