/*
 * Shows the hymnal's topical index as fourteen swipeable tabs and remembers which tab was last
 * open. onCreate loads the database, builds the pager with a TopicalIndexTabAdapter, links the tab
 * strip to it, reopens the tab stored in global, and then saves each newly selected page back to
 * global. Choosing a hymn inside a tab finishes this activity from the fragment, so this class
 * only handles the layout and the remembered tab.
 */
package com.norvivia.app.aquamou.Hymnal;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;
import com.norvivia.app.aquamou.Utils.PagerSlidingTabStrip;

public class TopicalIndex extends ManagedActivity {
    private TopicalIndexTabAdapter mAdapter;
    private PagerSlidingTabStrip tabs;
    private JazzyViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topical_index);
        // Called before the adapter exists, so it runs before any tab fragment asks
        // ManagedActivity.dbase for hymn titles.
        loadDatabase();
        viewPager = findViewById(R.id.pager);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        mAdapter = new TopicalIndexTabAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(mAdapter);
        // Converts 4 dp to pixels for the current screen, for example 8 px at a density of 2.0,
        // which leaves a small gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabs = findViewById(R.id.tabs);
        tabs.setTextColor(getResources().getColor(R.color.colorPrimary));
        tabs.setViewPager(viewPager);
        // Reopens the tab saved by onPageSelected below. This must come after setAdapter, because
        // a ViewPager with no adapter ignores the call.
        viewPager.setCurrentItem(global.getLastTopical());
        mAdapter.notifyDataSetChanged();
        // Registered after setCurrentItem, so restoring the tab does not save it again. Every
        // later selection writes its index through global.saveLastTopical.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                global.saveLastTopical(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back finishes without setting a result, so the caller gets no hymn number.
        finish();
    }
}
