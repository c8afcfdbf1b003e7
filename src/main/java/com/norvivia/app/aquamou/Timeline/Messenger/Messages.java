/*
 * Shows the signed-in user's conversation list for the current school, with a horizontal strip of
 * groups that are live above it. The EndlessListView's load-more action calls connect, which
 * requests a page from schoolfunctions.php. Each response is cached under "messages", parsed by
 * parseData into messageArrayList and drawn by the adapter built in onCreate. On a network error
 * the cached copy is parsed instead, but only while the list is still empty. Tapping a row goes
 * through startMessenger, and a sticky MessageRefreshEvent or an incoming Firebase message reloads
 * the list.
 */
package com.norvivia.app.aquamou.Timeline.Messenger;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.luseen.autolinklibrary.AutoLinkTextView;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Events.MessageRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.Image;
import com.norvivia.app.aquamou.Timeline.Objects.Socket.LiveMessage;
import com.norvivia.app.aquamou.Timeline.Socket.SocketConnection;
import com.norvivia.app.aquamou.Timeline.Socket.SocketParamsCreator;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.EndlessListView;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messages extends ManagedActivity {

    /**
     * Created once in onCreate over messageArrayList, so parseData and deleteMsg change that list
     * in place and then notify this adapter.
     */
    DynamicListAdapter dynamicListAdapter;
    EndlessListView listView;
    /**
     * The one backing list shared by the conversation adapter and the list view's loading calls;
     * it is final, so every holder keeps seeing the same instance.
     */
    final ArrayList<Message> messageArrayList = new ArrayList<>();
    /**
     * Live groups from the socket reply, refilled on each refreshLiveChannels call and shared with
     * liveChannelRecycler.
     */
    final ArrayList<Group> groupArrayList = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays null until setUpStatusMsg runs for the first socket reply, which creates it.
     */
    DynamicRecyclerAdapter liveChannelRecycler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        listView = findViewById(R.id.ListView10);

        setTitle("Messenger");
        TextView e1 = findViewById(R.id.empty_top);
        TextView e2 = findViewById(R.id.empty_bottom);
        e1.setText("No messages here yet");
        e2.setText("Be the first to start a conversation");
        // Lets the user pick a group and then opens that group's messenger.
        findViewById(R.id.signupx).setOnClickListener(v -> {
            new ActionUtil(Messages.this).selectGroup(v1 -> ((Group)v1).startMessenger(Messages.this));
        });

        mSwipeRefreshLayout =  findViewById(R.id.activity_main_swipe_refresh_layout);

        // Reloads from the start through the list view; the spinner is turned off again in
        // connect's success or error callback.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            playsound(R.raw.pull_to_refresh_fast);
            listView.refreshList();
        });

        dynamicListAdapter = new DynamicListAdapter(messageArrayList,Messages.this) {
            @Override
            public View setUpView(View convertView2, Object item1,int position2) {
                AutoLinkTextView comment2 = convertView2.findViewById(R.id.comment);
                comment2.setDisableClicks(true);
                TextView sendername2 = convertView2.findViewById(R.id.senderName);
                TextView counter = convertView2.findViewById(R.id.counter);
                TextView sendertime2 = convertView2.findViewById(R.id.sender_time);
                CircleImageView senderImage1 = convertView2.findViewById(R.id.senderImage);
                // The row is read by position from the backing list; item1 is not used.
                Message message = messageArrayList.get(position2);
                counter.setText(message.getUnreadCount());
                // The unread count arrives as a string; Global.getIntegerValue turns it into a
                // number, so the badge shows only for a count above zero.
                convertView2.findViewById(R.id.counter_layout).setVisibility(Global.getIntegerValue(message.getUnreadCount()) > 0 ? View.VISIBLE : View.GONE);
                convertView2.findViewById(R.id.livebtn).setVisibility(message.isGroupLive() ? View.VISIBLE : View.GONE);
                // Unread rows not sent by the current user are black and all others gray; the next
                // check then turns any row with an unread count above zero black. For example, a
                // read message with unread "3" ends up black.
                if(!message.isRead() && !message.isMine(getMyAccountSingleton().getId())){
                    sendername2.setTextColor(getRealColor(R.color.black));
                    comment2.setTextColor(getRealColor(R.color.black));
                }else {
                    sendername2.setTextColor(getRealColor(R.color.caldroid_middle_gray));
                    comment2.setTextColor(getRealColor(R.color.caldroid_middle_gray));
                }
                if(Global.getIntegerValue(message.getUnreadCount()) > 0) {
                    sendername2.setTextColor(getRealColor(R.color.black));
                    comment2.setTextColor(getRealColor(R.color.black));
                }
                sendertime2.setText(global.formatDate(message.getDate()));
                comment2.setText(ManagedActivity.fromHtml(Global.createNewLine(message.getMessagePreview())));
                sendername2.setText(message.getUser().getFullName());
                // Server rows, which parseData marks when senderid is "0", show the current
                // school's name instead of a user's name.
                if(message.getType() == Message.Server) {
                    sendername2.setText(getCurrentSchoolSingleton().getName());
                }
                LinearLayout del_lay = convertView2.findViewById(R.id.del_lay);
                // The delete handler keeps the position this row had when it was bound. The
                // control is hidden unless the account type equals "ADMIN", ignoring case.
                del_lay.setOnClickListener(v -> deleteMsg(message.getId(), position2));
                if(!getMyAccountSingleton().getType().equalsIgnoreCase("ADMIN")){
                    del_lay.setVisibility(View.GONE);
                }
                // A web avatar loads only when the row is neither Server type nor flagged as
                // server; otherwise the app logo is shown.
                if(message.getType() != Message.Server && !message.getIsServer()) {
                    global.loadWebImageWithPlaceholder(senderImage1, message.getUser().getImageUrl(), Messages.this, R.drawable.user);
                }else{
                    senderImage1.setImageResource(R.drawable.def_logo);
                }
                // The row, its comment text and its parent view each open the same conversation.
                convertView2.setOnClickListener(v -> {
                    startMessenger(message);
                });
                comment2.setOnClickListener(v -> {
                    startMessenger(message);
                });
                convertView2.findViewById(R.id.parent).setOnClickListener(v -> {
                    startMessenger(message);
                });

                return convertView2;
            }

            @Override
            public int getView(int position2, Object item1) {
                return R.layout.message_item;
            }

            @Override
            public boolean isFiltered(Object item,String query) {
                return false;
            }
        };
        listView.setAdapter(dynamicListAdapter);
        mSwipeRefreshLayout.setNestedScrollingEnabled(true);
        // Starts the first load: the spinner is shown, connect becomes the load-more action, and
        // live channels are requested.
        reloadView();
    }

    /**
     * Group rows load the full group first and then open its messenger. For one-to-one rows, when
     * the current user is an app manager and one side has the fixed id "1", the code checks the
     * other side. If that side is the current user, P2PMessenger opens directly. Otherwise two
     * users are loaded in turn and sendMessage is called on the first. Any exception is caught and
     * ignored, so a failure does nothing.
     */
    private void startMessenger(Message message) {
        try {
             if (message.getIsGroup()) {
                    new ActionUtil(Messages.this).getGroup(message.getGroupID(), result -> {
                        ((Group) result).startMessenger(Messages.this);
                    }, false, true, true, false);
            } else {
                 Log.d("asfja;slfjas",message.getUser().getId()+">>>"+message.getSenderId() + ">>"+ message.getCounterPart().getId());
                    if (message.getUser().getId().equalsIgnoreCase("1") && getMyAccountSingleton().isAppManager()) {
                        if(message.getCounterPart().getId().equalsIgnoreCase(getMyAccountSingleton().getId())) {
                            User user2 = message.getUser();
                            // P2PMessenger reads the extras userid, sender_id, photo, username and
                            // server; the other two branches that open it directly build the same
                            // set.
                            Intent intent = new Intent(Messages.this, P2PMessenger.class);
                            intent.putExtra("userid", user2.getId());
                            intent.putExtra("sender_id", message.getSenderId());
                            intent.putExtra("photo", user2.getImage());
                            intent.putExtra("username", user2.getFullName());
                            intent.putExtra("server", message.getIsServer());
                            startActivity(intent);
                        }else{
                            new ActionUtil(Messages.this).getUser(message.getSenderId(), "Loading user profile", result -> {
                                User user = (User) result;
                                // The second lookup is nested so it runs only after the first user
                                // has loaded; user "1" is passed as the last argument to
                                // sendMessage on the first user.
                                new ActionUtil(Messages.this).getUser("1", "Loading admin profile", result1 -> {

                                    user.sendMessage(Messages.this,"",(User) result1);
                                    }, false);
                            }, false);
                        }
                    } else if (message.getCounterPart().getId().equalsIgnoreCase("1") && getMyAccountSingleton().isAppManager()) {
                        if (message.getUser().getId().equalsIgnoreCase(getMyAccountSingleton().getId())) {
                            User user2 = message.getUser();
                            Intent intent = new Intent(Messages.this, P2PMessenger.class);
                            intent.putExtra("userid", user2.getId());
                            intent.putExtra("sender_id", message.getSenderId());
                            intent.putExtra("photo", user2.getImage());
                            intent.putExtra("username", user2.getFullName());
                            intent.putExtra("server", message.getIsServer());
                            startActivity(intent);
                        } else {
                            // In this branch the row's user is loaded, where the first branch
                            // loads by sender id.
                            new ActionUtil(Messages.this).getUser(message.getUser().getId(), "Loading user profile", result -> {
                                User user = (User) result;
                                new ActionUtil(Messages.this).getUser("1", "Loading admin profile", result1 -> {

                                    user.sendMessage(Messages.this, "", (User) result1);
                                }, false);
                            }, false);
                        }
                    } else {
                        // A non-group row of Server type falls through here and opens nothing.
                        if (message.getType() == Message.P2P) {
                            User user2 = message.getUser();
                            Intent intent = new Intent(Messages.this, P2PMessenger.class);
                            intent.putExtra("userid", user2.getId());
                            intent.putExtra("sender_id", message.getSenderId());
                            intent.putExtra("photo", user2.getImage());
                            intent.putExtra("username", user2.getFullName());
                            intent.putExtra("server", message.getIsServer());
                            startActivity(intent);
                        }
                    }
            }
        }catch (Exception e){

        }
    }

    /**
     * The list view supplies position and maximum, so it decides which page is fetched. On success
     * the raw response is saved before parsing, which gives the error path a copy to fall back on.
     */
    void connect(){
        InternetReader internetReader = new InternetReader(getInstance());
        internetReader.setUrl("schoolfunctions.php?readmsgnew=true");
        internetReader.addParams("myid",getMyAccountSingleton().getId());
        internetReader.addParams("school_id",getCurrentSchoolSingleton().getId());
        internetReader.addParams("position",listView.getPosition());
        internetReader.addParams("maximum",listView.getDataCount());
        internetReader.setOnInternetCompleteListener(response -> {
            // parseData runs between notifyLoadingStarted and onLoadingComplete, so the list view
            // is told about the load on both sides of the append.
            listView.notifyLoadingStarted(messageArrayList);
            mSwipeRefreshLayout.setRefreshing(false);
            global.saverec("messages",response);
            parseData(response);
            listView.onLoadingComplete(messageArrayList);
        });
        internetReader.setProgressMessage("Deleting message. Please wait");
        // No progress dialog is shown for page loads; the swipe spinner is the only indicator.
        internetReader.setShowProgress(false);
        internetReader.setOnErrorListener(error -> {
            toast("Could not connect.");
            listView.notifyLoadingStarted(messageArrayList);
            // The cache is parsed only when nothing is shown yet. parseData appends, so parsing
            // the cache over rows already on screen would repeat them; in that case the list shows
            // its loading error instead.
            if(messageArrayList.isEmpty()) {
                parseData(global.readrec("messages"));
                listView.onLoadingComplete(messageArrayList);
            }else{
                listView.showLoadingError();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        });
        internetReader.start();
    }


    /**
     * After the server deletes the message, the row at the given position is removed and the
     * server's reply is shown as an alert. On error only a toast appears and the list is
     * unchanged.
     */
    void deleteMsg(String id,int position){
        InternetReader internetReader = new InternetReader(getInstance());
        internetReader.setUrl("schoolfunctions.php?delmsg=true");
        internetReader.addParams("id",id);
        internetReader.setOnInternetCompleteListener(response -> {
            messageArrayList.remove(position);
            dynamicListAdapter.notifyDataSetChanged();
            showalert(response);
        });
        internetReader.setProgressMessage("Deleting message. Please wait");
        internetReader.setShowProgress(true);
        internetReader.setOnErrorListener(error -> toast("Could not connect."));
        internetReader.start();
    }



    /**
     * Parses a JSON array of conversation rows and appends each row to messageArrayList without
     * clearing the list first. A JSONException thrown outside the inner try blocks stops the
     * remaining rows, but the empty-state check below still runs.
     */
    void parseData(String data){
        Message message1 = new Message();
        try{
           JSONArray rows = new JSONArray(data);
           for(int i = 0;i < rows.length();i++){
               Message message2 = new Message();
               JSONObject response = rows.getJSONObject(i);
               String text = "";
               // The message text is Base64-decoded with MyBase64; if decoding fails the text
               // stays empty and the row is still added.
               try{
                   MyBase64 myBase64 = new MyBase64();
                   text = new String(myBase64.decode(response.getString("message")));
               }catch (Exception e){

               }
               message2.setMessage(text);
               message2.setId(response.getString("id"));
               message2.setStatus(response.getString("status"));
               message2.setIsGroup(global.toBoolean(response.getString("isgroup")));
               message2.setGroupID(response.getString("group_id"));
               message2.setUnreadCount(response.getString("unread"));
               message2.setIsServer(global.toBoolean(response.getString("isserver")));
               try {
                   // The islive key may be absent; in that case the message keeps its default live
                   // flag.
                   message2.setGroupLive(global.toBoolean(response.getString("islive")));
               }catch (Exception ignored){}

               // A missing key aborts only this block, so the row is still added, possibly without
               // users. Whichever side is not the current user becomes getUser and the other the
               // counterpart. For example, when userid equals my id, the sender becomes the
               // displayed user.
               try {
                   User user = new User();
                   user.setId(response.getString("senderid"));
                   message2.setSenderId(response.getString("senderid"));
                   // A senderid of "0" marks a Server message; any other id makes the row P2P.
                   if(user.getId().equalsIgnoreCase("0")){
                       message2.setType(Message.Server);
                   }else{
                       message2.setType(Message.P2P);
                   }
                   user.setImage(response.getString("senderimage"));
                   user.setFirstName(response.getString("sendername"));
                   User user2 = new User();
                   user2.setId(response.getString("userid"));
                   user2.setImage(response.getString("userimage"));
                   user2.setFirstName(response.getString("username"));
                   if(user2.getId().equalsIgnoreCase(getMyAccountSingleton().getId())){
                       message2.setUser(user);
                       message2.setCounterPart(user2);
                   }else{
                       message2.setUser(user2);
                       message2.setCounterPart(user);
                   }
               }catch (Exception ignored){}



               messageArrayList.add(message2);
           }
            dynamicListAdapter.notifyDataSetChanged();



        }catch (JSONException e){

        }
        // The empty-state layout follows the list size after parsing, including when the JSON
        // could not be read at all.
        if(messageArrayList.size() > 0) {
            findViewById(R.id.empty_Layout).setVisibility(View.GONE);
        }else{
            findViewById(R.id.empty_Layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_messages, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.sendmessage) {
            // The user finder returns a list; only its first user gets a message screen.
            new ActionUtil(Messages.this).showUserFinder(result -> ((User) ((ArrayList) result).get(0)).sendMessage(Messages.this));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * The spinner is switched on through post, so it runs from the view's message queue. connect
     * is installed as the load-more action, a list that already has rows is refreshed, and live
     * channels are requested each time.
     */
    private void reloadView() {
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
        });
        listView.setLoadMoreAction(() -> {
            connect();
        });
        if(messageArrayList.size() > 0) {
            listView.refreshList();
        }
        refreshLiveChannels();
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageRefreshEvent messageRefreshEvent) {
        MessageRefreshEvent myEvent = EventBus.getDefault().getStickyEvent(MessageRefreshEvent.class);
        // Better check that an event was actually posted before
        if(myEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(myEvent);
        }
        // Runs after the sticky event is removed, so the same event does not trigger a second
        // reload.
        reloadView();
    }
    @Override
    public void onFirebaseMessageReceived(Message message) {
        // Errors from the refresh are ignored so the base handler still runs.
        try {
            listView.refreshList();
        }catch (Exception e){
        }
        super.onFirebaseMessageReceived(message);
    }
    /**
     * Asks the socket for all live groups for the current user. The reply's extra data is read as
     * a JSON array of objects with gid, name, image and live_title.
     */
    public void refreshLiveChannels(){
            SocketConnection.getInstance().sendMessage(new SocketParamsCreator()
                    .add("type", LiveMessage.ALL_LIVE).add("myid",getMyAccountSingleton().getId())
                    .getParams(), result -> {
                LiveMessage liveMessage = ((LiveMessage)result);
                try {
                    // The list is cleared before parsing, so a parse error partway through leaves
                    // a partial list and skips the label and adapter update.
                    groupArrayList.clear();
                            JSONArray jsonArray2 = new JSONArray(liveMessage.getExtraData());

                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject = jsonArray2.getJSONObject(i);
                                Group group = new Group();
                                group.setId(jsonObject.getString("gid"));
                                group.setName(jsonObject.getString("name"));
                                group.setImage(jsonObject.getString("image"));
                                group.setLiveTopic(jsonObject.getString("live_title"));
                                groupArrayList.add(group);
                            }
                            // The label shows only when at least one group is live.
                            findViewById(R.id.label).setVisibility(groupArrayList.size() > 0 ? View.VISIBLE : View.GONE);
                            setUpStatusMsg();

                } catch (Exception ignored) {
                }
            });

    }
    /**
     * The horizontal adapter is built over groupArrayList on the first call only; later calls just
     * notify it, which works because the same list instance is refilled.
     */
    private void setUpStatusMsg() {

        RecyclerView recyclerView = findViewById(R.id.cycler);
        if (liveChannelRecycler == null) {
            liveChannelRecycler = new DynamicRecyclerAdapter(this, groupArrayList) {
                @Override
                public void getView(int position, Object item, View convertView) {
                    ImageView imageView = convertView.findViewById(R.id.imageView21);
                    TextView categoryName = convertView.findViewById(R.id.name);

                    Group liveMainEntity = (Group) item;
                    global.loadWebImage(imageView, Image.checkHttp(liveMainEntity.getImageUrl()), R.drawable.one_direction_blur, Messages.this);
                    categoryName.setText(liveMainEntity.getName());
                    convertView.setOnClickListener(v -> {
                        // A tap loads the full group by id, then starts listening to its live
                        // session.
                        new ActionUtil(Messages.this).getGroup(liveMainEntity.getId(),result -> {
                            ((Group) result).listenLive(Messages.this);
                        },false);

                    });
                }

                @Override
                public int getLayout() {
                    return R.layout.group_item_live;
                }

                @Override
                public boolean isFiltered(Object item, String query) {
                    return false;
                }

            };
            recyclerView.setLayoutManager(liveChannelRecycler.getHorizontalLayoutManager());
            recyclerView.setAdapter(liveChannelRecycler);
        }

        liveChannelRecycler.notifyDataSetChanged();
    }

}
