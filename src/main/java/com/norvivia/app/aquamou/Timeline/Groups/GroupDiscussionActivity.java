/*
 * Shows the posts of one group on a profile-style screen built by SingleUserProfileActivity.
 * setUpActivity reads the group from the "data" extra and sets the profile image and title.
 * connect requests the next page of that group's posts and passes the reply to the parent's
 * parsing and list-state helpers.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.SingleUserProfileActivity;
import com.norvivia.app.aquamou.Utils.InternetReader;

import org.json.JSONException;

public class GroupDiscussionActivity extends SingleUserProfileActivity {
    Group currentGroup;
    @Override
    public void setUpActivity() {
        // The group is built straight from the extra's JSON text.
        try{currentGroup=new Group(getIntent().getStringExtra("data"));} catch (JSONException ignored){}
        global.loadWebImage(profileImage,currentGroup.getImageUrl(),this);
        setProfileTitle(currentGroup.getName());
    }

    @Override
    public void connect() {
        final InternetReader reader=new InternetReader(this);
        reader.setUrl("timelinefunction2.php?loadposts=true");
        reader.addParams("myid",getMyAccountSingleton().getId());
        // Paging comes from listView: position is where the next page starts and maximum is how
        // many items to request; tabid is sent empty.
        reader.addParams("position",listView.getPosition());
        reader.addParams("maximum",listView.getDataCount());
        reader.addParams("groupid",currentGroup.getId());
        reader.addParams("tabid","");
        reader.setOnInternetCompleteListener(response -> {
            // The list is told loading has started before parseResponse adds posts and sets
            // parseFailed; the refresh spinner stops, then either a loading error or completion is
            // shown based on that flag.
            listView.notifyLoadingStarted(postArrayList);
            parseResponse(response);
            dynamicRecyclerAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            if (parseFailed) {
                listView.showLoadingError();
            } else {
                listView.onLoadingComplete(postArrayList);
            }
        });

        reader.setShowProgress(false);
        // A network failure shows "Could not connect", stops the spinner and marks the list as
        // failed so another load can be tried.
        reader.setOnErrorListener(response -> {
            toast("Could not connect");
            swipeRefreshLayout.setRefreshing(false);
            listView.showLoadingError();
        });
        reader.start();
    }
}
