/*
 * Tests channels through the member's own screens: before each test a member signs up and logs in,
 * then creates channels with the new-channel form and opens, extends, retypes, subscribes to,
 * leaves and posts in them. Setup that the screens would take long to reach, such as tabs, posts
 * and memberships, is made directly on the server with ask, using ids read from the app or from
 * earlier replies. Each step that starts a screen is followed by idle and openNext or
 * openNextStarted. Results from child screens are handed back by hand with receiveResult, so the
 * order of taps matters.
 */
package com.norvivia.app.aquamou.Timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luseen.autolinklibrary.AutoLinkMode;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Payment.SubscriptionPaymentActivity;
import com.norvivia.app.aquamou.Timeline.Groups.ChannelTabManagerActivity;
import com.norvivia.app.aquamou.Timeline.Groups.ClosedGroupHomeActivity;
import com.norvivia.app.aquamou.Timeline.Groups.Church.ChurchViewerActivity;
import com.norvivia.app.aquamou.Timeline.Groups.Church.PrayerRequestActivity;
import com.norvivia.app.aquamou.Timeline.Groups.ChannelViewerActivity;
import com.norvivia.app.aquamou.Timeline.Groups.NewChannelCreator.NewChannelCreator;
import com.norvivia.app.aquamou.Timeline.Objects.HashTagProcessor;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Utils.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Channels as a member uses them: creating one, finding it among the member's channels and opening it.
 */
@Config(qualifiers = "w360dp-h800dp-xhdpi") // a phone's screen: the channel's pages sit below its header
public class ChannelsTest extends MemberTest {

    @Before
    public void member() throws Exception {
        // Every test starts logged in as the owner, and tests that need a second member sign one
        // up and log in again, which switches the current account.
        signUp("Ada", "Obi", "ada@example.org", "08030000001", "secret1");
        logIn("08030000001", "secret1");
    }

    /** Fills the new-channel form as a member does and saves it; returns the form. */
    private NewChannelCreator createChannel(String name) {
        // A fee of "0" is the free case, while the paid tests pass "500".
        return createChannel(name, "0");
    }

    private NewChannelCreator createChannel(String name, String fee) {
        NewChannelCreator form = open(NewChannelCreator.class, new Intent());
        ((TextView) form.findViewById(R.id.name)).setText(name);
        ((TextView) form.findViewById(R.id.short_desc)).setText("Daily devotions");
        ((TextView) form.findViewById(R.id.long_desc)).setText("Welcome to the channel");
        ((TextView) form.findViewById(R.id.subscribe_message)).setText("Join us");
        ((TextView) form.findViewById(R.id.fee)).setText(fee);
        // Saving completes asynchronously, so callers wait for the "... was created" dialog.
        form.findViewById(R.id.button2).performClick();
        return form;
    }

    @Test
    public void createdChannelShowsAmongMyChannelsAndOpens() throws Exception {
        NewChannelCreator form = createChannel("Morning Light");
        Dialog created = dialogShowing("Morning Light was created", 10_000);
        tap(created.getWindow().getDecorView(), "VIEW CHANNEL");
        idle(1000);
        Activity viewer = openNextStarted();
        assertTrue(viewer.getClass().getName(), viewer instanceof ChannelViewerActivity);
        assertEquals("Morning Light", viewer.getTitle().toString());

        // Processing the #mychannels hashtag opens the My Channels list just as tapping that
        // hashtag would, with no need to find one on screen.
        new HashTagProcessor((ManagedActivity) viewer).process(AutoLinkMode.MODE_HASHTAG, "#mychannels");
        Dialog mine = dialogShowing("My Channels", 10_000);
        tap(mine.getWindow().getDecorView(), "Morning Light");
        idle(1000);
        Activity again = openNextStarted();
        assertTrue(again instanceof ChannelViewerActivity);
        assertEquals("Morning Light", again.getTitle().toString());
    }

    @Test
    public void sectionAddedToChannelShowsInIt() throws Exception {
        ChannelViewerActivity viewer = openCreatedChannel("Bible Class");
        RecyclerView steps = viewer.findViewById(R.id.recycle);
        // Position 2 brings "ADD SECTIONS" into view, which matters because tap finds shown text
        // only.
        steps.scrollToPosition(2); // the setup steps scroll sideways
        idle(300);
        tap(steps, "ADD SECTIONS");
        idle(1000);
        // The intent is kept so the sections screen's result can be handed back to the viewer
        // below.
        Intent started = shadowOf(global).peekNextStartedActivity();
        ChannelTabManagerActivity sections = (ChannelTabManagerActivity) openNextStarted();
        shadowOf(sections).clickMenuItem(R.id.add);
        Dialog ask = dialogShowing("Cancel", 5_000); // the name box, its hint "Type Tab Name"
        ((TextView) ask.findViewById(R.id.text)).setText("Sermons");
        tap(ask.getWindow().getDecorView(), "OK");
        // The new tab is added on the server, so its name is polled for in the list.
        assertTrue(waitForText(sections.listView, "Sermons", 10_000));

        sections.onBackPressed();
        // Robolectric delivers no result on back, so it is passed by hand, and the viewer then
        // starts a fresh copy of itself, which is checked below for the new tab.
        shadowOf(viewer).receiveResult(started, shadowOf(sections).getResultCode(), shadowOf(sections).getResultIntent());
        idle(1000);
        Activity refreshed = openNextStarted();
        assertTrue(refreshed instanceof ChannelViewerActivity);
        assertTrue(waitForText(refreshed.findViewById(R.id.tabs), "Sermons", 5_000));
    }

    @Test
    public void prayerRequestSentFromChurchPageIsListedForItsAdmin() throws Exception {
        ChannelViewerActivity viewer = openCreatedChannel("Grace Chapel");
        String group = viewer.getCurrentGroup().getId(), ada = viewer.getMyAccountSingleton().getId();
        ask("functions.php?addtab=true", "groupid=" + group + "&name=Notices");
        // The regex captures the id of the first entry in the getgroup reply's tabs array, and if
        // nothing matches, replaceFirst leaves the whole reply.
        String tab = ask("functions.php?getgroup=true", "id=" + group).replaceFirst("^.*\"tabs\":\\[\\{\"id\":\"([^\"]+)\".*$", "$1");
        // Puts a post into that tab, so the church page has section content to show.
        ask("functions.php?gallery=true", "myid=" + ada + "&groupid=" + group + "&tab=" + tab + "&name=Sunday+service&data=At+ten");
        viewer.viewPager.setCurrentItem(viewer.viewPager.getAdapter().getCount() - 1); // the "More" tab
        idle(500);
        tap(viewer.viewPager, "Change Channel Type");
        // The type dialog is waited for by its "Church" text, and then that same text is tapped.
        tap(dialogShowing("Church", 5_000).getWindow().getDecorView(), "Church");
        idle(1000);
        Activity church = openNext();
        assertTrue(church.getClass().getName(), church instanceof ChurchViewerActivity);

        ListView page = church.findViewById(R.id.listView);
        // scrollTo moves through the list until the text appears, because a ListView lays out only
        // its visible rows.
        assertTrue(shownText(page), scrollTo(page, "Sunday service", 10_000)); // a post of the church's section
        assertTrue(shownText(page), scrollTo(page, "Send a prayer request", 10_000));
        tap(page, "Send a prayer request");
        idle(500);
        Activity note = openNext();
        // This is the intent the note screen was started with, needed to return its result to the
        // church page.
        Intent asked = started;
        ((TextView) note.findViewById(R.id.edit_md)).setText("Please pray for my family");
        shadowOf(note).clickMenuItem(R.id.save);
        // Saving only sets the note's result, and returnResult carries it to the church page,
        // which then sends the request.
        returnResult(church, asked, note);
        dialogShowing("Request sent", 10_000);

        church.findViewById(R.id.options).performClick();
        tap(dialogShowing("Prayer Requests", 5_000).getWindow().getDecorView(), "Prayer Requests");
        Activity requests = openNext();
        assertTrue(requests instanceof PrayerRequestActivity);
        View list = requests.findViewById(R.id.ListView10);
        assertTrue(shownText(list), waitForText(list, "Please pray for my family", 10_000));
        // Besides the text, the request must show who sent it.
        assertTrue(shownText(list).contains("Ada"));
    }

    @Test
    public void paidChannelOpensOnlyItsPreviewUntilPaid() throws Exception {
        NewChannelCreator form = createChannel("Hebrew Lessons", "500");
        dialogShowing("Hebrew Lessons was created", 10_000);
        signUp("Bola", "Ade", "bola@example.org", "08030000002", "secret2");
        logIn("08030000002", "secret2");

        // Two visits: the first taps Subscribe and leaves the payment screen without paying, and
        // the second checks that the channel still opens only its preview.
        for (int visit = 0; visit < 2; visit++) {
            Activity channels = open(SchoolGroupsActivityViewer.class, new Intent());
            View list = channels.findViewById(R.id.recycler3);
            assertTrue(waitForText(list, "Hebrew Lessons", 10_000));
            tap(list, "Hebrew Lessons");
            idle(1000);
            Activity shown = openNext();
            assertTrue(shown.getClass().getName(), shown instanceof ClosedGroupHomeActivity);
            String preview = shownText(shown.getWindow().getDecorView());
            // The preview shows the long description typed in createChannel.
            assertTrue(preview, preview.contains("Welcome to the channel")); // the long description, decoded
            if (visit == 0) {
                tap(shown.getWindow().getDecorView(), "Subscribe");
                idle(1000);
                Activity pay = openNext();
                assertTrue(pay.getClass().getName(), pay instanceof SubscriptionPaymentActivity);
                pay.finish(); // leaves without paying
            }
        }
    }

    @Test
    public void channelPhotoUpdateHandsOnTheChannelFetchedAgain() throws Exception {
        ChannelViewerActivity viewer = openCreatedChannel("Morning Light");
        viewer.viewPager.setCurrentItem(viewer.viewPager.getAdapter().getCount() - 1); // the "More" tab
        idle(500);
        shadowOf(global).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(viewer.viewPager, "Update Channel Photo");
        idle(500);
        pickPhoto(viewer);
        long end = System.currentTimeMillis() + 10_000;
        while (viewer.getCurrentGroup().hasNoImage() && System.currentTimeMillis() < end) idle(200);
        assertFalse(viewer.getCurrentGroup().hasNoImage());
    }

    @Test
    public void memberLeavesAChannelWithLeaveNotWithCancel() throws Exception {
        createChannel("Morning Light");
        dialogShowing("Morning Light was created", 10_000);
        signUp("Bola", "Ade", "bola@example.org", "08030000002", "secret2");
        logIn("08030000002", "secret2");
        // The stored login record gives the second member's id, and the second variable is the
        // exact JSON fragment that marks this member in the members reply.
        String id = new User().fromString(global.readrec("login")).getId(), bola = "\"id\":\"" + id + "\"";
        Activity channels = open(SchoolGroupsActivityViewer.class, new Intent());
        assertTrue(waitForText(channels.findViewById(R.id.recycler3), "Morning Light", 10_000));
        tap(channels.findViewById(R.id.recycler3), "Morning Light");
        idle(1000);
        ChannelViewerActivity viewer = (ChannelViewerActivity) openNext();
        String members = "functions.php?groupmembers=true", channel = "id=" + viewer.getCurrentGroup().getId();
        // The member is added on the server so that Unsubscribe has a membership to remove.
        ask("functions.php?addmember=true", "groupid=" + viewer.getCurrentGroup().getId() + "&userid=" + id);
        viewer.viewPager.setCurrentItem(viewer.viewPager.getAdapter().getCount() - 1); // the "More" tab
        idle(500);
        // Cancel comes first, then Leave: after Cancel the member must still be listed, and after
        // Leave they must not be.
        for (String button : new String[]{"Cancel", "Leave"}) {
            tap(viewer.viewPager, "Channel Options");
            tap(dialogShowing("Unsubscribe", 5_000).getWindow().getDecorView(), "Unsubscribe");
            tap(dialogShowing("leave this channel", 5_000).getWindow().getDecorView(), button);
            idle(1000);
            // The button name serves as the message, and comparing button.equals("Cancel") with
            // whether the member's id is present encodes both expectations in one check.
            assertEquals(button, button.equals("Cancel"), ask(members, channel).contains(bola));
        }
    }

    @Test
    public void paidChannelPostShowsTheReasonToAnUnpaidMemberAndOpensForItsAdmin() throws Exception {
        createChannel("Hebrew Lessons", "500");
        dialogShowing("Hebrew Lessons was created", 10_000);
        String ada = new User().fromString(global.readrec("login")).getId();
        // The regex captures the id of the first channel in the reply, which here is the only one
        // this owner has.
        String group = ask("functions.php?mygroups=true", "myid=" + ada).replaceFirst("^\\[\\{\"id\":\"([^\"]+)\".*$", "$1");
        // The lesson is long, with 15 repeats, so a card shows only an excerpt, and its last words
        // "Tav ends the alphabet" appear only in the full post.
        String lesson = "The first letter" + " and its sound".repeat(15) + " Tav ends the alphabet";
        ask("functions.php?gallery=true", "myid=" + ada + "&groupid=" + group + "&name=Aleph&data=" + lesson.replace(' ', '+'));
        signUp("Bola", "Ade", "bola@example.org", "08030000002", "secret2");
        String bola = ask("schoolfunctions.php?findstudent=true", "query=08030000002").replaceFirst("^\\[\\{\"id\":\"([^\"]+)\".*$", "$1");
        // The second member joins without paying, which is the case where the post must stay
        // closed.
        ask("functions.php?addmember=true", "groupid=" + group + "&userid=" + bola); // a member, not a subscriber

        // The unpaid member visits first, then the owner.
        String[][] visits = {{"08030000002", "secret2"}, {"08030000001", "secret1"}};
        for (String[] visit : visits) {
            logIn(visit[0], visit[1]);
            Activity channels = open(SchoolGroupsActivityViewer.class, new Intent());
            assertTrue(waitForText(channels.findViewById(R.id.recycler3), "Hebrew Lessons", 10_000));
            tap(channels.findViewById(R.id.recycler3), "Hebrew Lessons");
            idle(1000);
            ChannelViewerActivity channel = (ChannelViewerActivity) openNext();
            assertTrue(shownText(channel.viewPager), waitForText(channel.viewPager, "The first letter", 10_000));
            find(channel.viewPager, "Aleph").performClick();
            idle(1000);
            // Reference comparison picks out the first row of the array.
            if (visit == visits[0]) {
                assertFalse(shownText(channel.viewPager).contains("Tav ends")); // the card shows the excerpt only
                // The subscribe prompt is dismissed so the next visit starts with no dialog open.
                dialogShowing("Subscribe to Hebrew Lessons", 5_000).dismiss(); // the post does not open
            } else {
                Activity post = openNext();
                assertTrue(post.getClass().getName(), post instanceof SimpleCommentViewActivity);
                // The owner's full post shows the end of the lesson that the card had cut off.
                assertTrue(waitForText(post.findViewById(R.id.email), "Tav ends the alphabet", 10_000));
            }
        }
    }

    @Test
    public void newChannelFromTheChannelListOpensTheForm() throws Exception {
        Activity channels = open(SchoolGroupsActivityViewer.class, new Intent()); // as School.viewChannels opens it
        // The add item of the channel list's menu must start the new-channel form.
        shadowOf(channels).clickMenuItem(R.id.add); // "New Channel"
        idle(500);
        Activity form = openNextStarted();
        assertTrue(form.getClass().getName(), form instanceof NewChannelCreator);
    }

    @Test
    public void newAlbumDeletedBeforeItIsSavedJustCloses() throws Exception {
        ChannelViewerActivity viewer = openCreatedChannel("Grace Chapel");
        // Opens the gallery straight from the group, as the church page's button would.
        viewer.getCurrentGroup().openGallery(viewer); // the church page's "Manage Gallery"
        Activity gallery = openNext();
        shadowOf(gallery).clickMenuItem(R.id.action_edit); // "Add album"
        idle(500);
        Activity album = openNext();
        assertTrue(album.getClass().getName(), album instanceof com.norvivia.app.aquamou.Timeline.Groups.Gallery.NewGalleryActivity);
        shadowOf(album).clickMenuItem(R.id.action_delete);
        tap(dialogShowing("This action cannot be undone", 5_000).getWindow().getDecorView(), "DELETE");
        // Deleting an album that was never saved, confirmed with DELETE, must finish its screen.
        assertTrue(album.isFinishing());
    }

    /** Creates a channel through the form and opens it with the form's VIEW CHANNEL. */
    private ChannelViewerActivity openCreatedChannel(String name) throws Exception {
        createChannel(name);
        // The creation dialog's VIEW CHANNEL button opens the new channel directly.
        tap(dialogShowing(name + " was created", 10_000).getWindow().getDecorView(), "VIEW CHANNEL");
        idle(1000);
        return (ChannelViewerActivity) openNextStarted();
    }
}
