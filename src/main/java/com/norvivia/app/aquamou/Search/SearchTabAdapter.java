/*
 * Supplies the search pager with one SearchFragment per tab: tab 0 for hymns, followed by one tab
 * per BibleType. Each fragment receives its tab index and the query as string arguments. Each page
 * created is recorded with the JazzyViewPager, and returning POSITION_NONE makes
 * notifyDataSetChanged rebuild every page.
 */
package com.norvivia.app.aquamou.Search;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;

public class SearchTabAdapter extends FragmentStatePagerAdapter {
    private JazzyViewPager mJazzy;
    String query = "";

    public SearchTabAdapter(FragmentManager fm, JazzyViewPager jazzy, String query) {
        super(fm);
        mJazzy = jazzy;
        this.query = query;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        // Records the page object under its position in the JazzyViewPager, which the pager's
        // transition effect works from.
        mJazzy.setObjectForPosition(obj, position);
        return obj;
    }

    @Override
    public Fragment getItem(int position) {
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("position", String.valueOf(position));
        // String.valueOf turns a null query into the text "null".
        bundle.putString("query", String.valueOf(query));
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Override
    public int getCount() {
        // One extra tab ahead of the Bible versions holds the hymn results.
        return BibleType.count() + 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
            return getName(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so the notifyDataSetChanged in SearchActivity recreates all
        // fragments.
        return PagerAdapter.POSITION_NONE;
    }

    CharSequence getName(int position) {
        if (position == 0) {
            return "SDAH";
        } else {
            return BibleType.getBibleType(position - 1).getName();
        }
    }
}
