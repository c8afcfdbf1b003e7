/*
 * Hosts the voice recorder screen as a swipeable pager whose tabs come from the inner adapter: a
 * recording page built by RecordFragment and a saved-recordings page built by FileViewerFragment.
 * The isDialog hook, false here, decides in the adapter whether only the recording tab is shown,
 * and it is also passed on to RecordFragment.
 */
package com.norvivia.app.aquamou.Timeline.VoiceRecorder.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.astuetz.PagerSlidingTabStrip;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.VoiceRecorder.fragments.FileViewerFragment;
import com.norvivia.app.aquamou.Timeline.VoiceRecorder.fragments.RecordFragment;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;

public class ActivityVoiceRecorder extends ManagedActivity
{

    public JazzyViewPager viewPager;
	private PagerSlidingTabStrip myTabs;

	private MyAdapter mAdapter;
	private static final String LOG_TAG = ActivityVoiceRecorder.class.getSimpleName();




	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView(R.layout.activity_record_main);
		setTitle("New Voice Lecture");
		// Must follow setContentView, since loadTabPager looks up the pager and tab strip in that
		// layout.
		loadTabPager();
	}


    public void loadTabPager()
    {
	    viewPager = findViewById(R.id.pager);
	    viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
	    mAdapter = new MyAdapter(getSupportFragmentManager(), viewPager);
	    viewPager.setAdapter(mAdapter);
	    // Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 px,
	    // truncated by the int cast.
	    final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
			    .getDisplayMetrics());
	    viewPager.setPageMargin(pageMargin);
	    mAdapter.notifyDataSetChanged();
	    myTabs = findViewById(R.id.tabs);
	    myTabs.setShouldExpand(true);
	    myTabs.setViewPager(viewPager);
	    // The theme string must be a colour Color.parseColor accepts, such as "#RRGGBB", or it
	    // throws IllegalArgumentException.
	    myTabs.setTextColor(Color.parseColor(getCurrentSchoolSingleton().getTheme()));
    }

	public boolean isDialog()
	{
		return false;
	}

    public class MyAdapter extends FragmentPagerAdapter
    {

	    private String titles[] = {getString(R.string.tab_title_record), getString(R.string.tab_title_saved_recordings)};
        private JazzyViewPager mJazzy;

        public MyAdapter(FragmentManager fm, JazzyViewPager jazzy)
        {
            super(fm);
	        // isDialog is dispatched on the outer activity, so a subclass returning true cuts the
	        // list to the single "Record" title.
	        if(isDialog()){
		        titles = new String[]{"Record"};
	        }
            mJazzy = jazzy;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            Object obj = super.instantiateItem(container, position);
            mJazzy.setObjectForPosition(obj, position);
            return obj;
        }

        @Override
        public Fragment getItem(int position)
        {
            switch(position)
            {
                case 0:
                    // The "hastext" extra defaults to false and "text" comes back null when the
                    // starting intent lacks them.
                    return RecordFragment.newInstance(position, isDialog(), getIntent().getBooleanExtra("hastext", false), getIntent().getStringExtra("text"));
                case 1:
                    return FileViewerFragment.newInstance(position);
            }
            return null;
        }

        @Override
        public int getCount()
        {
            // The page count follows the titles array: two pages normally and one in dialog mode,
            // where getItem is never asked for position 1.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titles[position];
        }
    }

}
