package com.norvivia.app.aquamou.UserGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvivia.app.aquamou.AppTest;
import com.norvivia.app.aquamou.R;

import org.junit.Test;

/**
 * The user guide: its help topics, as the server keeps them, listed by title; a tapped topic opens its text.
 * (Nothing in the built app starts this screen: its one caller, the dashboard's "FAQ", sits in NewHomeActivity,
 * which nothing opens; so the test opens it as that button would.)
 */
public class UserGuideTest extends AppTest {

    @Test
    public void helpTopicsListAndATappedTopicOpensItsText() throws Exception {
        ask("incometracker.php?addhelp=true", "title=How+do+I+join+a+channel%3F&body=Open+the+channel+and+tap+Subscribe.");
        ask("incometracker.php?addhelp=true", "title=How+do+I+highlight+a+verse%3F&body=Long-press+the+verse+and+pick+a+colour.");
        UserGuideActivity guide = open(UserGuideActivity.class, new Intent());
        ViewGroup topics = guide.findViewById(R.id.fancy_accordion_view);
        assertTrue(shownText(topics), waitForText(topics, "How do I highlight a verse?", 10_000));
        assertTrue(shownText(topics).contains("How do I join a channel?"));
        assertFalse(shownText(topics).contains("Long-press the verse"));

        rowShowing(topics, "How do I highlight a verse?").performClick();
        assertTrue(shownText(topics), waitForText(topics, "Long-press the verse and pick a colour.", 5_000));
        TextView body = topics.findViewById(R.id.sample_layout_expanded_description);
        assertEquals("Long-press the verse and pick a colour.", body.getText().toString());
    }

    private static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("No row shows \"" + text + "\" in:\n" + shownText(list));
    }
}
