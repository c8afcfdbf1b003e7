package com.norvivia.app.aquamou.Dashboard;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norvivia.app.aquamou.AccountManager.UserProfileFragment;
import com.norvivia.app.aquamou.Bible.BibleFragment;
import com.norvivia.app.aquamou.Bible.Book;
import com.norvivia.app.aquamou.Bible.SplitBible.SplitBibleFragment;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Hymnal.HymnFragment;
import com.norvivia.app.aquamou.StudyGuide.StudyGuideFragment;
import com.norvivia.app.aquamou.Timeline.SingleSchoolHomeFragment;
import com.norvivia.app.aquamou.Utils.CustomViewPager;
import com.norvivia.app.aquamou.Utils.DynamicTabAdapter;

import java.util.HashMap;

/**
 * The pages of the home screen for one screen type: 1 Bible chapters, 4 split-Bible chapters,
 * 2 hymns, 3 study guide pages, 5 the blog and 7 the profile and settings page. The page fragments
 * that are alive are kept by position, so the activity can reach the one on screen.
 */
public class TabsPagerAdapter extends DynamicTabAdapter {

    private final HomeActivity homeActivity;
    private final int type;
    private final HashMap<Integer, Fragment> fragmentMap = new HashMap<>();
    private SingleSchoolHomeFragment blogFragment;

    public TabsPagerAdapter(HomeActivity homeActivity, FragmentManager fm, CustomViewPager viewPager, int type, int count) {
        super(homeActivity, fm, viewPager, count);
        this.homeActivity = homeActivity;
        this.type = type;
    }

    public int getCurrentType() {
        return type;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        Fragment fragment;
        switch (type) {
            case 1:
                // "pos" is the 0-based chapter index over the whole Bible.
                fragment = new BibleFragment();
                bundle.putString("pos", String.valueOf(position));
                break;
            case 4:
                fragment = new SplitBibleFragment();
                bundle.putString("pos", String.valueOf(position));
                break;
            case 2:
                // Hymns are numbered from 1, so page 0 is hymn 1.
                fragment = new HymnFragment();
                bundle.putString("pos", String.valueOf(position + 1));
                break;
            case 3:
                fragment = new StudyGuideFragment();
                bundle.putString("pos", String.valueOf(position));
                bundle.putString("data", Global.getAvailableStudyGuides(homeActivity.getApplicationContext()).get(position).toString());
                bundle.putBoolean("hasmenu", true);
                break;
            case 7:
                fragment = new UserProfileFragment();
                break;
            case 5:
            default:
                if (blogFragment == null) {
                    blogFragment = new SingleSchoolHomeFragment();
                }
                return blogFragment;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        fragmentMap.put(position, (Fragment) obj);
        if (obj instanceof SingleSchoolHomeFragment) {
            blogFragment = (SingleSchoolHomeFragment) obj;
        }
        return obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragmentMap.get(position) == object) {
            fragmentMap.remove(position);
        }
        // A page that is taken down is rebuilt as a new fragment.
        if (blogFragment == object) {
            blogFragment = null;
        }
        super.destroyItem(container, position, object);
    }

    /**
     * The BibleFragment on the given page, or null when that page is not alive.
     */
    public Object getBibleFromMap(int position) {
        Fragment fragment = fragmentMap.get(position);
        return fragment instanceof BibleFragment ? fragment : null;
    }

    /**
     * The SplitBibleFragment on the given page, or null when that page is not alive.
     */
    public Object getSplitBibleFromMap(int position) {
        Fragment fragment = fragmentMap.get(position);
        return fragment instanceof SplitBibleFragment ? fragment : null;
    }

    public StudyGuideFragment getStudyGuideFragmentFromMap(int position) {
        Fragment fragment = fragmentMap.get(position);
        return fragment instanceof StudyGuideFragment ? (StudyGuideFragment) fragment : null;
    }

    /**
     * The blog page, or null when these pages are not the blog. It is made here when asked for
     * before the pager has built it, so a refresh asked for right after loading reaches the page
     * that will be shown.
     */
    public SingleSchoolHomeFragment getBlogFragment() {
        if (blogFragment == null && type == 5) {
            blogFragment = new SingleSchoolHomeFragment();
        }
        return blogFragment;
    }

    /**
     * Bible pages are titled with the book and chapter, hymn pages with the hymn number. Study
     * guide pages publish their own titles.
     */
    public String getPageCurrentTitle(int position) {
        try {
            switch (type) {
                case 1:
                case 4:
                    Book book = HomeActivity.global.getBookFromNumber(position);
                    return book.getFullName() + " " + book.getChapter();
                case 2:
                    return "Hymn " + HomeActivity.dbase.getHymnNumber(HomeActivity.global.readrec("currenthymn", "-1"), position + 1);
                case 7:
                    return "Profile";
                default:
                    return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPageCurrentTitle(position);
    }
}
