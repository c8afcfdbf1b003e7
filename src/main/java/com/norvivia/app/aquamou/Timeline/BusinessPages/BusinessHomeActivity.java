/*
 * Hosts the business section of a group: a bottom navigation bar whose five items select the five
 * pages of a view pager that cannot be swiped. The group is built from the intent's "data" extra
 * and exposed to the pages through getGroupId and getCurrentGroup. At start it asks the server for
 * the user's notification count in that group. If the count is positive, it lays a red count badge
 * over the fourth navigation item, and tapping the badge opens the notifications page.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.actionitembadge.library.utils.BadgeDrawableBuilder;
import com.mikepenz.actionitembadge.library.utils.BadgeStyle;
import com.mikepenz.actionitembadge.library.utils.UIUtil;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Utils.CustomViewPager;
import com.norvivia.app.aquamou.Utils.DynamicTabAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

public class BusinessHomeActivity extends ManagedActivity {


    BottomNavigationView navigation;
    FrameLayout badge;
    TextView badgeView;
    DynamicTabAdapter dynamicTabAdapter;
    public CustomViewPager viewPager;
    /**
     * Starts as an empty Group and is replaced only when the extra parses, so it is not null when
     * fragments call getCurrentGroup.
     */
    Group currentGroup = new Group();
    int notificationCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_home);

        navigation = findViewById(R.id.navigation);
        try {
            // Unlike the category screen, the raw string is handed to the Group constructor
            // directly.
            currentGroup = new Group(getIntent().getStringExtra("data"));
        } catch (Exception ignored) {

        }
        // processBottomNavigationClick returns true to mark the tapped item as selected.
        navigation.setOnNavigationItemSelectedListener(item -> processBottomNavigationClick(item));

        setUpTabPager();
        // The callback fires on success and on error alike. It reads the notificationCount field
        // rather than its argument, so after an error the count stays 0 and no badge is drawn.
        loadMyNotificationCount(o -> runOnUiThread(() -> updateNotificationIcon(notificationCount)));

    }

    /**
     * The count is stored in notificationCount before the listener runs. The request shows no
     * progress, so the "Loading groups" message is not displayed.
     */
    public void loadMyNotificationCount(OnActionCompleteListener onActionCompleteListener) {

        InternetReader internetReader = new InternetReader(this);
        internetReader.addParams("myid", getMyAccountSingleton().getId());
        internetReader.addParams("groupid", getGroupId());
        internetReader.setUrl("functions.php?getBusinessNotificationCount=true");
        internetReader.setOnInternetCompleteListener(response -> {
            // Global.getIntegerValue turns the raw reply into the stored count.
            notificationCount = Global.getIntegerValue(response);
            onActionCompleteListener.onComplete("");
        });
        internetReader.setProgressMessage("Loading groups");
        internetReader.setShowProgress(false);
        // On error the listener gets null, which the caller in onCreate ignores.
        internetReader.setOnErrorListener(error -> onActionCompleteListener.onComplete(null));
        internetReader.start();

    }

    void updateNotificationIcon(int count) {
        // A count of zero or less leaves the navigation bar without a badge.
        if (count < 1) return;
        Log.d("gggggg", count + "<<<");

        // Child 0 of the BottomNavigationView is its menu view, and child 3 is the fourth item,
        // the same index as the page the badge tap opens.
        BottomNavigationMenuView bottomNavigationMenuView =(BottomNavigationMenuView) navigation.getChildAt(0);
        View v = bottomNavigationMenuView.getChildAt(3);

        BottomNavigationItemView itemView = (BottomNavigationItemView) v;


        BadgeStyle badgeStyle = ActionItemBadge.BadgeStyles.RED.getStyle();
        // Inflated against the menu view for its layout params but not attached; it is added to
        // the item view below.
        badge = (FrameLayout) LayoutInflater.from(this).inflate(badgeStyle.getLayout(), bottomNavigationMenuView, false);

        badgeView = badge.findViewById(R.id.menu_badge);
        View imageView = badge.findViewById(R.id.menu_badge_icon);
        // Only the count text is shown; the badge's icon slot is hidden.
        imageView.setVisibility(View.GONE);
        badgeView.setText(String.valueOf(count));
        // now create the badge drawable object to do all the tricks
        UIUtil.setBackground(badgeView,
                new BadgeDrawableBuilder()
                        .corners(badgeStyle.getCorner())
                        .color(badgeStyle.getColor())
                        .colorPressed(badgeStyle.getColorPressed())
                        .strokeColor(badgeStyle.getStrokeColor())
                        .stroke(badgeStyle.getStroke())
                        .build(this));
        badgeView.setTextColor(badgeStyle.getTextColor());

        // Each call adds another badge view; onCreate makes the only call here.
        itemView.addView(badge);


        // Selecting the notifications item also runs the navigation listener, which sets page 3
        // again.
        badge.setOnClickListener(v2 -> {
            viewPager.setCurrentItem(3);
            badge.setVisibility(View.GONE);
            navigation.setSelectedItemId(R.id.notifications);
        });
    }

    void setUpTabPager() {
        viewPager = findViewById(R.id.pager);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        // Five pages; getItem builds each one through getFragment.
        dynamicTabAdapter = new DynamicTabAdapter(this, getSupportFragmentManager(), viewPager, 5) {
            @Override
            public Fragment getItem(int i) {
                return getFragment(i);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Pages have no titles, since page changes come from the bottom bar.
                return null;
            }
        };

        viewPager.setAdapter(dynamicTabAdapter);
        // With paging off, swiping does not change pages; only setCurrentItem calls do.
        viewPager.setPagingEnabled(false);
        // Converts 4dp to pixels for the current screen, for example 8 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

    }

    /**
     * Maps each navigation item to a page index from 0 to 4. Any other item returns false and is
     * not selected.
     */
    private boolean processBottomNavigationClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.navigation_dashboard) {
            viewPager.setCurrentItem(0);
            return true;
        }
        if (itemId == R.id.favorites) {
            viewPager.setCurrentItem(1);
            return true;
        }
        if (itemId == R.id.newproduct) {
            viewPager.setCurrentItem(2);
            return true;
        }
        if (itemId == R.id.notifications) {
            viewPager.setCurrentItem(3);
            return true;
        }
        if (itemId == R.id.navigation_profile) {
            viewPager.setCurrentItem(4);
            return true;
        }
        return false;
    }

    /**
     * Builds a new fragment for page i; an index outside 0 to 4 yields null.
     */
    BaseFragment getFragment(int i) {
        BaseFragment fragment = null;
        if (i == 0) {
            fragment = new BusinessHomeFragment();
        } else if (i == 1) {
            fragment = new FavoriteFragment();
        } else if (i == 2) {
            fragment = new NewProductFragment();
        } else if (i == 3) {
            return new NotificationFragment();
        } else if (i == 4) {
            return new UserProfileFragment();
        }
        return fragment;
    }


    @Override
    public String getGroupId() {
        return currentGroup.getId();
    }

    @Override
    public Group getCurrentGroup() {
        return currentGroup;
    }
}
