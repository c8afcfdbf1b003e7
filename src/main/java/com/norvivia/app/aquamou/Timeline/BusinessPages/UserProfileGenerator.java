/*
 * Fills a profile section inside a given view and tells a Refreshable when done. create stores the
 * post and the Refreshable, then calls loadProfile. loadProfile runs parseUserData, makes the page
 * view visible and calls onRefresh, so create must come before anything that needs baseAdapter.
 * Two private helpers request the people a user follows or the people following them. Each passes
 * the reply, with a heading built from the user's first name, to parseMembers.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.view.View;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.Refreshable;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.User;

import java.util.HashMap;
import java.util.Map;

public class UserProfileGenerator {

    ManagedActivity managedActivity;
    View view;
    Refreshable baseAdapter;
    Post post;

    public UserProfileGenerator(ManagedActivity managedActivity, View root) {
        this.managedActivity = managedActivity;
        view = root;
    }


    public void create(Refreshable baseAdapter, User user, Post post) {


        this.post = post;
        this.baseAdapter = baseAdapter;

        loadProfile(user);


    }


    void loadProfile(User user) {

        parseUserData(user);


        // View.findViewById also matches the view itself, so this works when root is already the
        // page view, as in ShowFullAdActivity.
        view.findViewById(R.id.page).setVisibility(View.VISIBLE);

        // Called on every load; from ShowFullAdActivity this reaches an empty onRefresh.
        baseAdapter.onRefresh();
    }

    private void viewFollowing(User user) {


        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setOnInternetCompleteListener(result -> {

            // The heading names the user; for example, a first name of Sam gives "People Sam is
            // following".
            parseMembers(result, "People " + user.getFirstname() + " is following");


        });
        internetReader.setOnErrorListener(message -> managedActivity.toast(message));
        Map<String, String> params = new HashMap<>();


        params.put("id", user.getId());
        // setParams replaces the parameter map with one holding only the user id.
        internetReader.setParams(params);
        internetReader.setUrl("functions.php?getfollowing=true");
        internetReader.setProgressMessage("Loading all following");
        internetReader.setShowProgress(true);
        internetReader.start();

    }

    private void viewFollowers(User user) {


        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setOnInternetCompleteListener(result -> {
            parseMembers(result, "People following " + user.getFirstname());


        });
        internetReader.setOnErrorListener(message -> managedActivity.toast(message));
        Map<String, String> params = new HashMap<>();


        params.put("id", user.getId());
        internetReader.setParams(params);
        internetReader.setUrl("functions.php?getfollowers=true");
        internetReader.setProgressMessage("Loading all followers");
        internetReader.setShowProgress(true);
        internetReader.start();
    }

    private void parseUserData(User user) {
    }

    void parseMembers(String jsonArrayString, String message) {
    }


}
