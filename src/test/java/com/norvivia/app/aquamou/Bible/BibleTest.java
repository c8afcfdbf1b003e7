package com.norvivia.app.aquamou.Bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.luseen.autolinklibrary.AutoLinkMode;
import com.norvivia.app.aquamou.AppTest;
import com.norvivia.app.aquamou.Bible.SplitBible.SplitBibleFragment;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Search.SearchActivity;
import com.norvivia.app.aquamou.Timeline.Objects.HashTagProcessor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;


/**
 * The Bible as a user reaches it: the home screen's drawer opens a version, the book button opens the
 * chapter chooser, a long press on a verse brings the highlight and comment buttons, the search box
 * on the Bible page opens the search results. Text is read from the views on screen.
 */
public class BibleTest extends AppTest {

    /** The verse to open at is kept in a static field, which starts at 0 in a new process. */
    @Before
    public void newProcess() {
        Global.CurrentVerse = 0;
    }


    /**
     * The home screen once its first page (the blog) has loaded, with the drawer entry of the given
     * text tapped. A tap before then races the blog's page count against the new screen type.
     */
    private HomeActivity openFromDrawer(String entry) {
        installDatabase();
        HomeActivity home = open(HomeActivity.class, new Intent(global, HomeActivity.class));
        waitForText(home.findViewById(R.id.pager), "\u0000", 2000); // no such text: runs the full 2 s
        ListView drawer = home.findViewById(R.id.left_drawer);
        for (int i = 0; i < home.sideBarConfig.sideListAdapter.getCount(); i++) {
            if (home.sideBarConfig.sideListAdapter.entries.get(i).getText().equals(entry)) {
                drawer.performItemClick(null, i + drawer.getHeaderViewsCount(), i);
                break;
            }
        }
        return home;
    }

    /** The KJV from the drawer, on its first chapter. */
    private HomeActivity openBible() {
        HomeActivity home = openFromDrawer("KJV");
        assertTrue(waitForText(home.findViewById(R.id.pager), "1. In the beginning God created the heaven and the earth.", 5000));
        return home;
    }

    /** Taps the row of a chooser list that shows the given name, scrolling it into view first. */
    private static void tap(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 480);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && shownText(holder.itemView).trim().equals(name)) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no " + name + " in the list");
    }

    /** The verse row of the first page whose text starts with the given words. */
    private static View verseRow(HomeActivity home, String start) {
        ListView list = ((BibleFragment) home.mAdapter.getBibleFromMap(home.viewPager.getCurrentItem())).listView;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownText(list.getChildAt(i)).startsWith(start)) return list.getChildAt(i).findViewById(R.id.mainLayout);
        }
        throw new AssertionError("no verse " + start);
    }

    @Test
    public void chapterShowsItsVerses() {
        HomeActivity home = openBible();
        String page = shownText(home.findViewById(R.id.pager));
        assertTrue(page, page.contains("2. And the earth was without form, and void;"));
        assertTrue(home.getTitle().toString(), home.getTitle().toString().contains("Genesis 1"));
    }

    @Test
    public void chooserOpensAnotherChapter() throws Exception {
        HomeActivity home = openBible();
        shadowOf(home).clickMenuItem(R.id.action_books);
        Activity chooser = openNextStarted();
        tap(chooser.findViewById(R.id.rv), "John");
        idle(200);
        tap(chooser.findViewById(R.id.rv2), "3");
        idle(200);
        tap(chooser.findViewById(R.id.rv3), "16");
        assertTrue(chooser.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(waitForText(home.findViewById(R.id.pager), "16. For God so loved the world", 5000));
        assertTrue(home.getTitle().toString(), home.getTitle().toString().contains("John 3"));
    }

    /** A verse tapped after another book is chosen opens in that book's first chapter, not the chapter picked before. */
    @Test
    public void verseOfANewlyChosenBookOpensInItsFirstChapter() throws Exception {
        HomeActivity home = openBible();
        for (String[] pick : new String[][]{{"John", "3", "16"}, {"John", "14", "Genesis", "5"}}) {
            shadowOf(home).clickMenuItem(R.id.action_books);
            Activity chooser = openNextStarted();
            tap(chooser.findViewById(R.id.rv), pick[0]);
            idle(200);
            tap(chooser.findViewById(R.id.rv2), pick[1]);
            idle(200);
            if (pick.length > 3) {
                tap(chooser.findViewById(R.id.rv), pick[2]);
                idle(200);
            }
            tap(chooser.findViewById(R.id.rv3), pick[pick.length - 1]);
            ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
            shadowOf(home).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            idle(500);
        }
        // The first pick leaves John 3 on the page; the second, Genesis with John's chapter 14 picked before.
        assertTrue(waitForText(home.findViewById(R.id.pager), "5. And God called the light Day", 5000));
        assertTrue(home.getTitle().toString(), home.getTitle().toString().contains("Genesis 1"));
    }

    @Test
    public void highlightedVerseIsListed() throws Exception {
        HomeActivity home = openBible();
        verseRow(home, "3. And God said, Let there be light").performLongClick();
        idle(200);
        home.highlight.performClick();
        idle(200);
        shadowOf(home).clickMenuItem(R.id.action_viewhighlight);
        Activity highlighted = openNextStarted();
        View list = highlighted.findViewById(R.id.listView3);
        assertTrue(shownText(list), waitForText(list, "And God said, Let there be light: and there was light.", 5000));
        assertTrue(shownText(list), shownText(list).contains("Gen 1 : 3"));
    }

    @Test
    public void highlightingAHighlightedVerseRemovesIt() throws Exception {
        HomeActivity home = openBible();
        verseRow(home, "3. And God said, Let there be light").performLongClick();
        home.highlight.performClick();
        idle(200);
        verseRow(home, "3. And God said, Let there be light").performLongClick();
        assertTrue(home.highlight.getLabelText().equals("Remove Highlight"));
        home.highlight.performClick();
        idle(200);
        shadowOf(home).clickMenuItem(R.id.action_viewhighlight);
        Activity highlighted = openNextStarted();
        View list = highlighted.findViewById(R.id.listView3);
        waitForText(list, "Let there be light", 2000);
        assertFalse(shownText(list), shownText(list).contains("Let there be light"));
    }

    @Test
    public void dismissedChooserKeepsTheChapter() throws Exception {
        HomeActivity home = openBible();
        shadowOf(home).clickMenuItem(R.id.action_books);
        Activity chooser = openNextStarted();
        tap(chooser.findViewById(R.id.rv), "John");
        idle(200);
        tap(chooser.findViewById(R.id.rv2), "3");
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitForText(home.findViewById(R.id.pager), "For God so loved the world", 2000);
        String page = shownText(home.findViewById(R.id.pager));
        assertTrue(page, page.contains("1. In the beginning God created") && !page.contains("For God so loved the world"));
    }

    @Test
    public void commentShowsUnderVerse() throws Exception {
        HomeActivity home = openBible();
        verseRow(home, "4. And God saw the light").performLongClick();
        idle(200);
        home.addComment.performClick();
        Activity editor = openNextStarted();
        ((EditText) editor.findViewById(R.id.edit_md)).setText("Light before the sun");
        shadowOf(editor).clickMenuItem(R.id.save);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(waitForText(home.findViewById(R.id.pager), "Light before the sun", 3000));
        shadowOf(home).clickMenuItem(R.id.action_viewcomments);
        Activity comments = openNextStarted();
        assertTrue(waitForText(comments.findViewById(R.id.listView3), "Light before the sun", 5000));
    }

    @Test
    public void searchFindsVersesAndHymns() throws Exception {
        HomeActivity home = openBible();
        SearchView search = (SearchView) home.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("light", true);
        Activity results = openNextStarted();
        assertTrue(results instanceof SearchActivity);
        View pager = results.findViewById(R.id.pager);
        // The first tab lists the hymns ("delight" in hymn 4), the next one the KJV verses.
        assertTrue(waitForText(pager, "Let there be light", 5000));
        String shown = shownText(pager);
        System.out.println(shown);
        assertTrue(shown, shown.contains("SDAH 4") && shown.contains("Blessed Assurance"));
        assertTrue(shown, shown.contains("Gen 1:3"));
    }

    @Test
    public void hymnFoundBySearchOpensInTheHymnal() throws Exception {
        HomeActivity home = openBible();
        ((SearchView) home.toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("light", true);
        Activity results = openNextStarted();
        assertTrue(waitForText(results.findViewById(R.id.pager), "SDAH 4", 5000));
        hymnRow(results.findViewById(R.id.pager), "SDAH 4").performClick();
        assertTrue(results.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
        assertTrue(shownText(home.findViewById(R.id.pager)),
                waitForText(home.findViewById(R.id.pager), "Blessed assurance, Jesus is mine!", 8000));
        assertEquals(3, home.viewPager.getCurrentItem());
    }

    /** The shown search result row whose title says the text. */
    private static View hymnRow(View view, String title) {
        if (view.getId() == R.id.mainL && view.isShown() && shownText(view.findViewById(R.id.title)).contains(title)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = hymnRow(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void splitBibleShowsTwoVersions() {
        HomeActivity home = openFromDrawer("Split Bible");
        View pager = home.findViewById(R.id.pager);
        assertTrue(waitForText(pager, "1. In the beginning God created", 5000));
        String shown = shownText(pager);
        System.out.println(shown);
        assertTrue(shown, shown.contains("Gen 1\nKJV\nGen 1\nNKJV"));
        assertTrue(shown, shown.split("1. In the beginning God created the heaven and the earth.", -1).length == 3);
    }

    @Test
    public void splitBibleKeepsTheChosenPassageWhenTheOtherVersionChanges() throws Exception {
        HomeActivity home = openFromDrawer("Split Bible");
        assertTrue(waitForText(home.findViewById(R.id.pager), "1. In the beginning God created", 5000));
        SplitBibleFragment split = (SplitBibleFragment) home.mAdapter.getSplitBibleFromMap(home.viewPager.getCurrentItem());
        split.getView().findViewById(R.id.selection1).performClick();
        Activity chooser = openNextStarted();
        tap(chooser.findViewById(R.id.rv), "John");
        idle(200);
        tap(chooser.findViewById(R.id.rv2), "3");
        idle(200);
        tap(chooser.findViewById(R.id.rv3), "1");
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(shownText(split.lv), waitForText(split.lv, "There was a man of the Pharisees, named Nicodemus", 3000));

        Spinner second = split.getView().findViewById(R.id.spinner3);
        second.setSelection(second.getSelectedItemPosition() == 2 ? 0 : 2); // another version for the second column
        idle(1500);
        String shown = shownText(split.getView());
        assertTrue(shown, shown.contains("John 3") && shown.contains("There was a man of the Pharisees, named Nicodemus"));
    }

    @Test
    public void bibleTagWithTheBooksFullNameShowsThePassage() {
        HomeActivity home = openBible();
        new HashTagProcessor(home).process(AutoLinkMode.MODE_HASHTAG, "#Bible/Genesis/1/3"); // a tap on the tag in a post
        idle(500);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shownText(dialog), waitForText(dialog, "And God said, Let there be light", 5000));
        assertTrue(shownText(dialog), shownText(dialog).contains("Genesis 1: 3"));
    }
}
