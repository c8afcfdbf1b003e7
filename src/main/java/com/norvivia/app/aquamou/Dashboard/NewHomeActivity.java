/*
 * Hosts a tab pager driven by a bottom navigation bar with three items mapped to page indices 0 to
 * 2. onCreate sets the layout, attaches the navigation listener, then builds the pager. Each
 * selection saves its index through global.saveTab and jumps to that page without a smooth scroll.
 * Pages are created on demand by getFragment, and every page change refreshes the options menu.
 */
package com.norvivia.app.aquamou.Dashboard;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.CustomViewPager;
import com.norvivia.app.aquamou.Utils.DynamicTabAdapter;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;

public class NewHomeActivity extends ManagedActivity {

    public CustomViewPager viewPager;
    DynamicTabAdapter dynamicTabAdapter;
    BottomNavigationView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);
        navView = findViewById(R.id.nav_view);
        // The listener field is already initialised here, because field initialisers run during
        // construction, before onCreate.
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        setUpTabPager();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {

        // Returning true marks the tapped item as selected; an unmatched id returns false and the
        // bar keeps its previous selection.
        switch (item.getItemId()) {
            case R.id.navigation_home:
                selectTab(0);
                return true;
            case R.id.navigation_shop:
                selectTab(1);
                return true;
            case R.id.navigation_notifications:
                selectTab(2);
                return true;
        }
        return false;
    };

    private void selectTab(int i) {
        // The index is saved before the switch, and the false argument jumps straight to the page
        // without animating the scroll.
        global.saveTab(i);
        Log.d("xxxxxxjjjxxxx", "lading " + i);
        viewPager.setCurrentItem(i, false);
    }

    void setUpTabPager() {

        viewPager = findViewById(R.id.pager);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        viewPager.setAdapter(dynamicTabAdapter = new DynamicTabAdapter(this, getSupportFragmentManager(), viewPager, 3) {
            @Override
            public Fragment getItem(int index) {

                return NewHomeActivity.this.getFragment(index);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return null;
            }
        });
        viewPager.setPagingEnabled(false);

        // Converts 4 dp to pixels for the screen's density; at density 2.0 the margin becomes 8
        // px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change rebuilds the options menu so it can match the new page.
                invalidateOptionsMenu();
            }
        });

    }

    /**
     * Every index, including any outside 0 to 2, yields a new DashboardFragment.
     */
    private Fragment getFragment(int index) {
        switch (index) {


            case 0:
                return new DashboardFragment();
            case 1:
                return new DashboardFragment();
            case 2:
                return new DashboardFragment();

        }

        return new DashboardFragment();
    }

}
