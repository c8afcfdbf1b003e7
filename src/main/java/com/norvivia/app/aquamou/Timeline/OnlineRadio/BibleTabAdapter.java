/*
 * Pager adapter whose methods all return fixed empty results: type zero, null for both map
 * lookups, a page count of zero, no fragment for any position and an empty title, so a pager using
 * it has no pages.
 */
package com.norvivia.app.aquamou.Timeline.OnlineRadio;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class BibleTabAdapter extends FragmentStatePagerAdapter {
    public BibleTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public int getCurrentType() {
        return 0;
    }
    public Object getBibleFromMap(int type) {
        return null;
    }
    public Object getSplitBibleFromMap(int type) {
        return null;
    }
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    public String getPageCurrentTitle(int position) {
        return "";
    }

}
