/*
 * Builds the drawer as a flat list of Entry headers and items and renders each row in code.
 * populateEntries reads saved state (last study tool, last Bible name, stored notifications,
 * login) plus the position field to decide which item is marked. Item actions write the choice to
 * the global store, then switch the bottom navigation tab. getView relies on the two view types so
 * recycled rows keep the header or item styling they were built with.
 */
package com.norvivia.app.aquamou.Dashboard;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Notifications.Notification;
import com.norvivia.app.aquamou.Notifications.NotificationListActivity;
import com.norvivia.app.aquamou.Notifications.NotificationListObject;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.Entry;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer list of the home screen: the blog and notifications, the study tools (each loaded
 * Bible version, the split Bible, the hymnal and the study guide) and the profile page. The entry
 * for what is on screen is marked. Tapping an entry opens it through the bottom navigation, so
 * the tabs stay in step.
 */
public class SideListAdapter extends BaseAdapter {

    private final HomeActivity homeActivity;
    /**
     * 0 the blog tab, 1 the study tools tab, 2 the profile tab.
     */
    private int position = 0;
    /**
     * populateEntries assigns a new list rather than clearing this one, so a reference taken
     * earlier keeps the old entries.
     */
    public List<Entry> entries = new ArrayList<>();

    public SideListAdapter(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        // Entries exist from construction on, with position 0 marking Blog.
        populateEntries();
    }

    public void setPosition(int position) {
        // Only stores the value; marks change on the next populateEntries call.
        this.position = position;
    }

    /**
     * Rebuilds the entries, so the Bible versions, the unread count and the marked entry are
     * current.
     */
    public void populateEntries() {
        entries = new ArrayList<>();
        int studyTool = HomeActivity.global.getLastStudyTool();
        // With nothing saved this is "-1", so on the study tools tab with the Bible as last tool
        // (position 1, study tool 0) the Split Bible entry is marked.
        String lastBible = HomeActivity.global.readrec("lastreadbible", "-1");

        // Headers carry a no-op action and the HEADER type, which selects the compact bold row in
        // getView.
        entries.add(new Entry("Home", "", 0, p -> {
        }).setType(Entry.HEADER));
        entries.add(new Entry("Blog", "", 0, p -> selectTab(R.id.navigation_home)).setIsChecked(position == 0));
        int unread = getUnreadNotificationCount();
        // The subtitle is, say, "3 unread" for three; zero gives "", which getView hides. The list
        // is opened from the callback handed to ProcessAfterLoginOrCreateAccount.
        entries.add(new Entry("Notifications", unread > 0 ? unread + " unread" : "", 0,
                p -> homeActivity.ProcessAfterLoginOrCreateAccount(o -> homeActivity.startActivity(NotificationListActivity.class))));

        entries.add(new Entry("Bible", "", 0, p -> {
        }).setType(Entry.HEADER));
        // "-1" stands for the split Bible, which HomeActivity opens in KJV.
        entries.add(new Entry("Split Bible", "Two versions side by side", 0,
                p -> openBible("-1")).setIsChecked(position == 1 && studyTool == 0 && lastBible.equals("-1")));
        for (BibleType bibleType : BibleType.getBibleTypesToBeLoaded()) {
            // Each version is marked only when its name equals the saved last Bible and the Bible
            // is the last study tool.
            entries.add(new Entry(bibleType.getName(), BibleType.getBibleLongName(bibleType), 0,
                    p -> openBible(bibleType.getName())).setIsChecked(position == 1 && studyTool == 0 && lastBible.equals(bibleType.getName())));
        }

        entries.add(new Entry("Study Tools", "", 0, p -> {
        }).setType(Entry.HEADER));
        // The hymnal and study guide marks depend only on the saved study tool, not on
        // lastreadbible.
        entries.add(new Entry("Hymnal", homeActivity.getHymnalTitle(), 0,
                p -> openStudyTool(1)).setIsChecked(position == 1 && studyTool == 1));
        entries.add(new Entry("Study Guide", "", 0,
                p -> openStudyTool(2)).setIsChecked(position == 1 && studyTool == 2));

        entries.add(new Entry("Account", "", 0, p -> {
        }).setType(Entry.HEADER));
        // The profile tab is reached through the item id navigation_notifications; the subtitle
        // shows the user's full name when logged in.
        entries.add(new Entry("Profile and Settings", homeActivity.isLoggedIn() ? homeActivity.getCurrentUser().getFullName() : "Not Logged In", 0,
                p -> selectTab(R.id.navigation_notifications)).setIsChecked(position == 2));
        entries.add(new Entry("Share App", "", 0, p -> homeActivity.shareApp()));
    }

    private void selectTab(int itemId) {
        homeActivity.navView.setSelectedItemId(itemId);
    }

    /**
     * Saves the Bible to read ("-1" for the split Bible) and opens the Bible.
     */
    private void openBible(String bibleName) {
        // The Bible name is saved first, then openStudyTool stores tool 0 and changes the tab.
        HomeActivity.global.saverec("lastreadbible", bibleName);
        openStudyTool(0);
    }

    /**
     * 0 the Bible, 1 the hymnal, 2 the study guide; the study tools tab opens the last one saved.
     */
    private void openStudyTool(int studyTool) {
        HomeActivity.global.saveLastStudyTool(studyTool);
        selectTab(R.id.navigation_shop);
    }

    /**
     * Counted from the last notification list stored for the user; channel notifications are left
     * out.
     */
    private int getUnreadNotificationCount() {
        try {
            // The stored list sits under "mynotification_" plus the account id; any exception
            // while reading or parsing it makes the count 0.
            JSONArray array = new JSONArray(HomeActivity.global.readrec("mynotification_" + homeActivity.getMyAccountSingleton().getId()));
            NotificationListObject notifications = new NotificationListObject();
            for (int i = 0; i < array.length(); i++) {
                notifications.add(new Notification().fromString(array.getJSONObject(i)));
            }
            return notifications.getUnreadNotificationCount();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView hand getView only rows built for the same kind, since a
        // reused row is never rebuilt for headers versus items.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).getType() == Entry.HEADER ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Entry entry = entries.get(position);
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = buildRow(entry.getType() == Entry.HEADER);
        }
        // Child indexes follow buildRow: the icon at 0 and the text column at 1, holding the title
        // at 0 and the subtitle at 1.
        ImageView imageView = (ImageView) row.getChildAt(0);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        TextView text = (TextView) texts.getChildAt(0);
        TextView subtitle = (TextView) texts.getChildAt(1);

        text.setText(entry.getText());
        subtitle.setText(entry.getSubtitle());
        subtitle.setVisibility(entry.getSubtitle().length() > 0 ? View.VISIBLE : View.GONE);
        // 0 means no icon; every entry built above passes 0, so the icon is hidden in each row.
        if (entry.getImage() != 0) {
            imageView.setImageResource(entry.getImage());
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Items set both background and text colour on every bind, because a recycled row can
        // still show the previous entry's mark; headers keep their buildRow style.
        if (entry.getType() != Entry.HEADER) {
            int primary = homeActivity.getResources().getColor(R.color.colorPrimary);
            // The marked entry gets a light tint of the primary colour and its text in that colour.
            row.setBackgroundColor(entry.isChecked() ? Color.argb(40, Color.red(primary), Color.green(primary), Color.blue(primary)) : Color.TRANSPARENT);
            text.setTextColor(entry.isChecked() ? primary : Color.BLACK);
        }
        return row;
    }

    private LinearLayout buildRow(boolean header) {
        LinearLayout row = new LinearLayout(homeActivity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Headers use 8 dp vertical padding and a 32 dp minimum height, items 12 dp and 48 dp;
        // both get 16 dp at the sides.
        int padding = dp(header ? 8 : 12);
        row.setPadding(dp(16), padding, dp(16), padding);
        row.setMinimumHeight(dp(header ? 32 : 48));

        ImageView imageView = new ImageView(homeActivity);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp(24), dp(24));
        imageParams.rightMargin = dp(24);
        imageParams.gravity = android.view.Gravity.CENTER_VERTICAL;
        row.addView(imageView, imageParams);

        LinearLayout texts = new LinearLayout(homeActivity);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 gives the text column all the width left after the 24 dp icon
        // and its 24 dp margin.
        LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        textsParams.gravity = android.view.Gravity.CENTER_VERTICAL;
        row.addView(texts, textsParams);

        TextView text = new TextView(homeActivity);
        TextView subtitle = new TextView(homeActivity);
        if (header) {
            // Header titles are 13 sp bold dark grey capitals; item titles are 16 sp black, later
            // recoloured in getView.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setTypeface(null, Typeface.BOLD);
            text.setTextColor(Color.DKGRAY);
            text.setAllCaps(true);
        } else {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setTextColor(Color.BLACK);
        }
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subtitle.setTextColor(Color.GRAY);
        texts.addView(text);
        texts.addView(subtitle);
        return row;
    }

    private int dp(int value) {
        // Scales by display density and truncates to int; at density 2.0, dp(16) is 32 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, homeActivity.getResources().getDisplayMetrics());
    }
}
