/*
 * Supplies the pages of the quotation dialog's JazzyViewPager: one BibleDialogFragment per
 * BibleType, plus a final commentary page. Every page receives the same quotation. Fragments are
 * cached by position, so getItem returns one instance per page. instantiateItem passes each page
 * object and its position to the pager.
 */
package com.norvivia.app.aquamou.Bible.BibleDialog;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;

public class BibleDialogTabAdapter extends FragmentStatePagerAdapter {


    /**
     * One slot per page, indexed by position. The last slot, at index BibleType.count(), is the
     * commentary page.
     */
    BibleDialogFragment[] bibleDialogFragments;

    String quotation = "";
    private JazzyViewPager mJazzy;

    public BibleDialogTabAdapter(FragmentManager fm,
                                 JazzyViewPager jazzy, String quotation) {
        super(fm);

        mJazzy = jazzy;
        this.quotation = quotation;

        // Sized to match getCount, so every position getItem can receive has a slot.
        bibleDialogFragments = new BibleDialogFragment[BibleType.count() + 1];

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);

        // Registers each page object with the JazzyViewPager under its position as the superclass
        // creates or restores it.
        mJazzy.setObjectForPosition(obj, position);
        return obj;
    }

    @Override
    public Fragment getItem(int i) {

        return getBible(i);
    }

    private BibleDialogFragment getBible(int index) {


        BibleDialogFragment bibleFragment;
        // A fragment is built only the first time a position is requested. Its "pos" is the index
        // as a string and "quotation" is shared by all pages; BibleDialogFragment.onCreateView
        // reads both.
        if (bibleDialogFragments[index] == null) {
            bibleFragment = new BibleDialogFragment();


            Bundle bundle = new Bundle();
            bundle.putString("pos", String.valueOf(index));
            bundle.putString("quotation", quotation);
            bibleFragment.setArguments(bundle);

            bibleDialogFragments[index] = bibleFragment;
        } else {
            bibleFragment = bibleDialogFragments[index];
        }

        return bibleFragment;
    }
    @Override
    public int getCount() {
        return BibleType.count() + 1;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // With three bible types, for example, positions 0 to 2 take the type names and position 3
        // is the commentary title.
        if (position >= BibleType.count()) {
            return "E.G. White Commentary";
        }
        return BibleType.getBibleType(position).getName();
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes FragmentStatePagerAdapter treat every page as changed on
        // notifyDataSetChanged, so the pages are rebuilt rather than kept.
        return POSITION_NONE;
    }

}
