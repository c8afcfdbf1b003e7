/*
 * Shows the results for one search query as a row of tabs and reopens the tab the user last
 * viewed. onCreate builds a SearchTabAdapter over the JazzyViewPager with the query from the
 * "query" intent extra. It then binds the tab strip to the pager and jumps to the index saved in
 * global. Each later tab selection is written back through global, so the next search opens on the
 * same tab.
 */
package com.norvivia.app.aquamou.Search;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;
import com.norvivia.app.aquamou.Utils.PagerSlidingTabStrip;

public class SearchActivity extends ManagedActivity {
    private JazzyViewPager viewPager;
    private SearchTabAdapter mAdapter;
    private PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        loadDatabase();

        viewPager = findViewById(R.id.pager);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        String title = getIntent().getStringExtra("query");

        mAdapter = new SearchTabAdapter(getSupportFragmentManager(), viewPager, title);
        viewPager.setAdapter(mAdapter);
        // Converts a 4dp gap to pixels for the current screen; at a density of 2.0 this gives 8px
        // between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabs = findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
        // The saved index is applied after setViewPager, so the tab strip is already attached and
        // follows the jump.
        viewPager.setCurrentItem(global.getLastSearchView());
        mAdapter.notifyDataSetChanged();
        setTitle("Search Results for '" + title + "'");

        // The listener is set on the tab strip rather than directly on the pager. Only
        // onPageSelected does work: it stores the new index, which the setCurrentItem call above
        // reads back on the next search.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                global.saveLastSearchView(position);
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
        // Back only closes this screen, with no result set.
        finish();
    }
}
