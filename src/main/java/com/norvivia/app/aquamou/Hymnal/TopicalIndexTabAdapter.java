/*
 * Supplies the fourteen topic tabs of the topical index pager. Each page is a fresh
 * TopicalIndexFragment told its index through a string "position" argument, and each tab title
 * names the topic and its hymn range. Every fragment the base class creates or restores is also
 * registered with the JazzyViewPager under its position. Because getItemPosition reports every
 * page as gone, a notifyDataSetChanged call rebuilds all pages.
 */
package com.norvivia.app.aquamou.Hymnal;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norvivia.app.aquamou.Utils.JazzyViewPager;

public class TopicalIndexTabAdapter extends FragmentStatePagerAdapter {

    private JazzyViewPager mJazzy;

    public TopicalIndexTabAdapter(FragmentManager fm, JazzyViewPager jaz) {
        super(fm);
        mJazzy = jaz;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Lets FragmentStatePagerAdapter create or restore the fragment first, then records it
        // against its position. The same object is returned so the base class's bookkeeping stays
        // intact.
        Object obj = super.instantiateItem(container, position);
        mJazzy.setObjectForPosition(obj, position);
        return obj;
    }

    @Override
    public Fragment getItem(int position) {
        TopicalIndexFragment frag = new TopicalIndexFragment();
        Bundle args = new Bundle();
        args.putString("position", String.valueOf(position));
        frag.setArguments(args);
        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getName(position);
    }

    @Override
    public int getCount() {
        // Fixed at 14 to match the cases 0-13 in getName and in TopicalIndexFragment.getHymns.
        // Adding a topic means changing all three.
        return 14;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so the notifyDataSetChanged call in
        // TopicalIndex destroys and re-creates the pages instead of keeping them.
        return POSITION_NONE;
    }


    CharSequence getName(int pos) {
        // Starts with the first topic's label, so the default case, reached by any index outside
        // 0-13, also yields "Worship (1-69)".
        String name = "Worship (1-69)";

        switch (pos) {
            case 0:
                name = "Worship (1-69)";
                break;
            case 1:
                name = "Trinity (70-73)";
                break;
            case 2:
                name = "God the Father (74-114)";
                break;
            case 3:
                name = "Jesus Christ (115-256)";
                break;
            case 4:
                name = "Holy Spirit (257-270)";
                break;
            case 5:
                name = "Holy Scripture (271-278)";
                break;
            case 6:
                name = "Gospel (279-343)";
                break;
            case 7:
                name = "Christian Church (344-379)";
                break;
            case 8:
                name = "Doctrines (380-437)";
                break;
            case 9:
                name = "Early Advent (438-454)";
                break;
            case 10:
                name = "Christian Life (455-649)";
                break;
            case 11:
                name = "Christian Home (650-659)";
                break;
            case 12:
                name = "Sentences and Responses (660-695)";
                break;
            case 13:
                name = "Scripture Readings (696-830)";
                break;
            default:
                break;
        }
        return name;
    }
}
