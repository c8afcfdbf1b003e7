package com.norvivia.app.aquamou.Timeline.Messenger;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The chat screen. One-to-one: extras "userid" (the other person), "sender_id" (the account that
 * writes, normally me), "photo", "username", "server", and optionally "message" (text to start
 * with). Group chat: "group" = true and "data" = the group's JSON.
 * The conversation is read from schoolfunctions.php?readmsgnew (as Messages reads the list, here
 * with the other person's "userid") and sent with functions.php?notifyuser, the endpoint the app
 * sends a member a message with (ActionUtil.sendCustomNotification); new messages for this
 * conversation arrive by push.
 */
public class P2PMessenger extends ManagedActivity {
    final ArrayList<Message> messages = new ArrayList<>();
    P2PAdapter adapter;
    ListView listView;
    EditText input;
    boolean isGroup;
    boolean isServer;
    Group group;
    String otherUserId = "";
    User senderAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_messenger);
        isGroup = getIntent().getBooleanExtra("group", false);
        isServer = getIntent().getBooleanExtra("server", false);
        if (isGroup) {
            try {
                group = new Group(new JSONObject(getIntent().getStringExtra("data")));
            } catch (Exception e) {
                group = new Group();
            }
            setTitle(group.getName());
            senderAccount = getMyAccountSingleton();
        } else {
            otherUserId = getIntent().getStringExtra("userid");
            setTitle(getIntent().getStringExtra("username"));
            String senderId = getIntent().getStringExtra("sender_id");
            // Messages passes the sender of the conversation's latest message, which is the other
            // person when they wrote last: then I write.
            if (senderId == null || senderId.equals(getMyAccountSingleton().getId()) || senderId.equals(otherUserId)) {
                senderAccount = getMyAccountSingleton();
            } else {
                senderAccount = new User();
                senderAccount.setId(senderId);
            }
        }
        listView = findViewById(R.id.chat_list);
        adapter = new P2PAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.chat_empty));
        input = findViewById(R.id.chat_input);
        String start = getIntent().getStringExtra("message");
        if (start != null) input.setText(start);
        findViewById(R.id.chat_send).setOnClickListener(v -> send());
        loadMessages();
    }

    /**
     * The account whose messages show on "my" side of the chat.
     */
    public User getSenderAccount() {
        return senderAccount;
    }

    void loadMessages() {
        InternetReader reader = new InternetReader(this);
        reader.setUrl("schoolfunctions.php?readmsgnew=true");
        reader.addParams("myid", senderAccount.getId());
        reader.addParams("userid", otherUserId);
        reader.addParams("isgroup", String.valueOf(isGroup));
        reader.addParams("groupid", isGroup ? group.getId() : "");
        reader.setShowProgress(false);
        reader.setOnInternetCompleteListener(response -> {
            ArrayList<Message> loaded = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++)
                    loaded.add(new Message(array.getJSONObject(i)));
            } catch (Exception e) {
                toast("Could not load messages.");
                return;
            }
            messages.clear();
            messages.addAll(loaded);
            refresh();
        });
        reader.setOnErrorListener(error -> toast("Could not connect."));
        reader.start();
    }

    /**
     * The message shows at once with "Posting..." and loses it when the server answers "Message sent".
     */
    void send() {
        String text = input.getText().toString().trim();
        if (text.length() < 1) return;
        input.setText("");
        Message message = new Message();
        message.setMessage(text);
        message.setUser(senderAccount);
        message.setIsPosting(true);
        message.setIsGroup(isGroup);
        messages.add(message);
        refresh();

        InternetReader reader = new InternetReader(this);
        reader.setUrl("functions.php?notifyuser=true");
        reader.addParams("myid", senderAccount.getId());
        reader.addParams("userid", otherUserId);
        reader.addParams("title", senderAccount.getFullName());
        reader.addParams("message", text);
        reader.addParams("isgroup", String.valueOf(isGroup));
        reader.addParams("groupid", isGroup ? group.getId() : "");
        reader.addParams("isserver", String.valueOf(isServer));
        reader.setShowProgress(false);
        reader.setOnInternetCompleteListener(response -> {
            if ("Message sent".equalsIgnoreCase(response.trim())) {
                message.setIsPosting(false);
            } else {
                message.setStatus(response);
            }
            refresh();
        });
        reader.setOnErrorListener(error -> {
            message.setStatus("Not sent");
            refresh();
        });
        reader.start();
    }

    void refresh() {
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    /**
     * Pushes for this conversation are added to the list; others go on to the usual notification.
     */
    @Override
    public void onFirebaseMessageReceived(Message message) {
        boolean here = isGroup ? message.getIsGroup() && message.getGroupID().equals(group.getId())
                : !message.getIsGroup() && message.getSenderId().equals(otherUserId);
        if (!here) {
            super.onFirebaseMessageReceived(message);
            return;
        }
        if (message.getUser().getId().equals(senderAccount.getId())) return;
        messages.add(message);
        refresh();
    }
}
