/*
 * Base pager adapter whose page count sits in a field set by the constructor and by
 * notifyDataSetChanged(int). Subclasses provide the fragments and titles. Each page object is
 * registered with the JazzyViewPager under its position as it is instantiated.
 */
package com.norvivia.app.aquamou.Utils;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.norvivia.app.aquamou.ManagedActivity;

public abstract class DynamicTabAdapter extends FragmentStatePagerAdapter {

    int count=0;
    ManagedActivity homeActivity;
    private JazzyViewPager mJazzy;

    public DynamicTabAdapter(ManagedActivity homeActivity, FragmentManager fm, JazzyViewPager mJazzy, int count) {
        super(fm);
        this.mJazzy=mJazzy;
        this.homeActivity=homeActivity;
        this.count=count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        // Registers the fragment after super has created or restored it, so the pager can look it
        // up by position.
        mJazzy.setObjectForPosition(obj, position);
        return obj;
    }

    @Override
    public abstract Fragment getItem(int position);

    @Override
    public int getCount() {
        return count;
    }

    public void notifyDataSetChanged(int count) {
        this.count=count;

        // The count is set before the super call so the pager reads the new value when it
        // refreshes.
        super.notifyDataSetChanged();
    }

    @Override
    public abstract CharSequence getPageTitle(int position);


    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes the pager treat every page as removed on each notify, so all pages
        // are rebuilt through getItem.
        return PagerAdapter.POSITION_NONE;
    }
}
