/*
 * Two end-to-end messenger tests: members are signed up on the server, logged in through the login
 * screen, and a message is sent from the chat screen; then each recipient logs in and must find it
 * in a fresh Messages list and in the conversation that list opens. Each login replaces the saved
 * "login" record, which is read to learn a member's id, so the order of logins matters: an id is
 * read right after that member's own login, and the sender logs in last before writing.
 */
package com.norvivia.app.aquamou.Timeline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.luseen.autolinklibrary.AutoLinkMode;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Messenger.Messages;
import com.norvivia.app.aquamou.Timeline.Messenger.P2PMessenger;
import com.norvivia.app.aquamou.Timeline.Objects.HashTagProcessor;
import com.norvivia.app.aquamou.Utils.User;

import org.junit.Test;

/**
 * The messenger: a member writes to another member from that member's profile, and the message shows in the
 * conversation and in both members' message lists; a member writes to a channel, and its members read it.
 */
public class MessengerTest extends MemberTest {

    @Test
    public void messageToAnotherMemberShowsInTheConversationAndBothMessageLists() throws Exception {
        signUp("Bola", "Ade", "bola@example.org", "08030000002", "secret2");
        logIn("08030000002", "secret2");
        // The id must be read now, because Ada's login below replaces the saved record that holds
        // it.
        String bola = new User().fromString(global.readrec("login")).getId();
        signUp("Ada", "Obi", "ada@example.org", "08030000001", "secret1");
        logIn("08030000001", "secret1");

        Messages messages = open(Messages.class, new Intent());
        // Processing the mention "@" + id starts that member's profile screen, as a tap on it
        // would; openNext then opens whatever screen was started last.
        new HashTagProcessor(messages).process(AutoLinkMode.MODE_MENTION, "@" + bola); // a tap on a mention
        idle(1000);
        Activity profile = openNext();
        profile.findViewById(R.id.message).performClick();
        Activity chat = openNext();
        assertTrue(chat instanceof P2PMessenger);
        ((TextView) chat.findViewById(R.id.chat_input)).setText("Are we meeting on Sabbath?");
        chat.findViewById(R.id.chat_send).performClick();
        View list = chat.findViewById(R.id.chat_list);
        assertTrue(waitForText(list, "Are we meeting on Sabbath?", 5_000));
        idle(1000);
        // While the send is still under way the chat list shows "Posting..."; after the extra
        // second of idling that marker must be gone.
        assertFalse("sent, no longer posting", shownText(list).contains("Posting..."));

        // A fresh Messages screen for Ada, the sender, must list the conversation under the
        // recipient's name.
        Messages mine = open(Messages.class, new Intent());
        View rows = mine.findViewById(R.id.ListView10);
        assertTrue(shownText(mine.getWindow().getDecorView()), waitForText(rows, "Are we meeting on Sabbath?", 10_000));
        assertTrue(shownText(rows), shownText(rows).contains("Bola"));

        // Logging in as Bola replaces the saved login, so the Messages screen opened next is hers.
        logIn("08030000002", "secret2");
        Messages hers = open(Messages.class, new Intent());
        rows = hers.findViewById(R.id.ListView10);
        assertTrue(waitForText(rows, "Are we meeting on Sabbath?", 10_000));
        assertTrue(shownText(rows), shownText(rows).contains("Ada"));
        tap(rows, "Ada Obi");
        Activity conversation = openNext();
        assertTrue(waitForText(conversation.findViewById(R.id.chat_list), "Are we meeting on Sabbath?", 5_000));
    }
    @Test
    public void messageToAChannelIsReadByItsMembers() throws Exception {
        String[][] members = {{"Bola", "08030000002"}, {"Chidi", "08030000003"}};
        StringBuilder ids = new StringBuilder();
        for (String[] m : members) {
            signUp(m[0], "Ade", m[0].toLowerCase() + "@example.org", m[1], "secret2");
            logIn(m[1], "secret2");
            // Each id is followed by a space, e.g. "12 13 ", and the string is trimmed and split
            // below.
            ids.append(new User().fromString(global.readrec("login")).getId()).append(' ');
        }
        signUp("Ada", "Obi", "ada@example.org", "08030000001", "secret1");
        logIn("08030000001", "secret1");
        // This creates a public channel named Youth, owned by Ada. The group id is taken as
        // everything after the first '|' of the reply, e.g. "OK|7" gives 7; a reply with no '|'
        // would be used whole.
        String created = ask("functions.php?newgroup=true", "myid=" + new User().fromString(global.readrec("login")).getId() + "&name=Youth&public=true");
        for (String id : ids.toString().trim().split(" "))
            ask("functions.php?addmember=true", "groupid=" + created.substring(created.indexOf('|') + 1) + "&userid=" + id);

        Messages messages = open(Messages.class, new Intent());
        messages.findViewById(R.id.signupx).performClick(); // the channel button
        // The channel button shows a dialog. The test waits up to ten seconds for it to list
        // Youth, then taps that row.
        tap(dialogShowing("Youth", 10_000).getWindow().getDecorView(), "Youth");
        Activity chat = openNext();
        assertTrue(chat instanceof P2PMessenger);
        ((TextView) chat.findViewById(R.id.chat_input)).setText("Choir meets at four");
        chat.findViewById(R.id.chat_send).performClick();
        idle(1000);
        assertTrue(waitForText(chat.findViewById(R.id.chat_list), "Choir meets at four", 5_000));
        assertFalse("sent, no longer posting", shownText(chat.findViewById(R.id.chat_list)).contains("Posting..."));

        // Each member logs in in turn, replacing the saved login. The channel's row must carry the
        // new message, and the conversation it opens must name Ada Obi as the sender.
        for (String[] m : members) {
            logIn(m[1], "secret2");
            View rows = open(Messages.class, new Intent()).findViewById(R.id.ListView10);
            assertTrue(shownText(rows), waitForText(rows, "Choir meets at four", 10_000));
            tap(rows, "Youth");
            idle(1000);
            View conversation = openNext().findViewById(R.id.chat_list);
            assertTrue(waitForText(conversation, "Choir meets at four", 5_000));
            assertTrue(shownText(conversation), shownText(conversation).contains("Ada Obi"));
        }
    }
}
