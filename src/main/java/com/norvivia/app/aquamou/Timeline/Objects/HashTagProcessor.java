/*
 * Acts on a tap on linked text. Hashtags are routed to posts, channels, Bible quotations, fixed
 * screens or a hashtag search. Mentions open a user's profile, and anything else opens as a
 * website or is copied. parseHashTag normalises the tag and picks a route by whether it contains a
 * slash. Most routes hand the work to ActionUtil with a callback that opens the loaded item.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Intent;
import android.util.Log;
import android.util.Patterns;

import com.luseen.autolinklibrary.AutoLinkMode;
import com.norvivia.app.aquamou.Bible.Quotation;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.HashTagViewerActivity;
import com.norvivia.app.aquamou.Utils.User;

public class HashTagProcessor {

    ManagedActivity managedActivity;

    public HashTagProcessor(ManagedActivity managedActivity) {
        this.managedActivity = managedActivity;
    }

    /**
     * Text that is neither a hashtag nor a mention is trimmed and tested as a web URL in lower
     * case. The trimmed text keeps its original case when it is opened or copied.
     */
    public void process(AutoLinkMode autoLinkMode, String str) {
        if (autoLinkMode.equals(AutoLinkMode.MODE_HASHTAG)) {
            parseHashTag(str);
        } else if (autoLinkMode.equals(AutoLinkMode.MODE_MENTION)) {
            openProfileByUserID(str);
        } else {
            String url = str.trim();
            if (Patterns.WEB_URL.matcher(url.toLowerCase()).matches()) {
                managedActivity.openWebsite(url);
            } else {
                managedActivity.copyToClipBoard(url, "Text copied to clipboard");
            }
        }
    }

    /**
     * The raw mention is reduced to a user id first. The profile opens in the callback once the
     * user loads, and an exception thrown while starting the load is only logged.
     */
    public void openProfileByUserID(String userid) {
        userid = User.getUserIdFromString(userid);

        try {
            new ActionUtil(managedActivity).getUser(userid, "Loading profile", user -> ((User)user).viewProfile(managedActivity), false);

        } catch (Exception e) {
            Log.d("xxxxx", "could not load profile ");
        }
    }

    /**
     * The tag is lower-cased, trimmed and stripped of every dot and #. In the slash form, the type
     * is read before the first slash and the id after the last. For post/55, channelType is post
     * and uid is 55; the year bounds run from 6 to 4, so the substring throws and year stays
     * empty. year is only logged.
     */
    public void parseHashTag(String hashTag) {
        String tag = hashTag.toLowerCase().trim();
        tag = tag.replace(".", "").replace("#", "");

        Log.d("xxxxx", tag);

        if (tag.contains("/")) {
            String channelType = tag.substring(0, tag.indexOf("/"));
            String uid = tag.substring(tag.lastIndexOf("/") + 1);
            String year = "";
            try {
                year = tag.substring(channelType.length() + 2, tag.lastIndexOf("/"));

            } catch (Exception e) {
            }
            Log.d("xxxxx", channelType + "link resolution >>>" + uid + ">>>" + year);

            switch (channelType.replace("#", "")) {
                case "post":
                    new ActionUtil(managedActivity).fetchNews(uid, item -> {

                        News news = (News) item;
                        news.viewContent(managedActivity);

                        new ActionUtil(managedActivity).updatePostView(news.getId());


                    }, true, "Loading post");

                    break;
                case "channel":
                    new ActionUtil(managedActivity).getGroup(uid, item -> {

                        Group group = (Group) item;
                        group.viewGroup(managedActivity);

                    });

                    break;
                case "bible":
                    try {
                        // the quotation is parsed from the original, unnormalised tag
                        Quotation quotation = new Quotation().fromHashTag(hashTag);
                        quotation.open(managedActivity);

                    } catch (Exception e) {
                        Log.d("xxxxxx", "could not load quotation " + e.toString());
                    }
                    break;
                    default:
                        break;
            }
        } else {
            // A tag without a slash that matches none of the fixed names falls through to a search
            // on the raw, unnormalised hashTag.
            switch (tag.trim().toLowerCase()) {
                case "channels":
                    managedActivity.getCurrentSchoolSingleton().viewChannels(managedActivity);
                    break;
                case "mychannels":
                    new ActionUtil(managedActivity).showMyChannels("My Channels");

                    break;
                case "postnow":
                    new StatusUpdater(managedActivity, false, false, "").setUp();


                    break;

                case "sharenow":
                    managedActivity.shareApp();

                    break;
                default:
                    findHashTaggedPosts(hashTag);
                    break;
            }

        }
    }

    /**
     * Shows the activity's progress dialog and then opens the hashtag viewer with the raw tag
     * under the hashtag extra. Nothing in this class dismisses that dialog.
     */
    void findHashTaggedPosts(String hashTag) {
        managedActivity.pd.setMessage("Loading hashtag");
        managedActivity.pd.show();


        Intent intent = new Intent(managedActivity, HashTagViewerActivity.class);
        intent.putExtra("hashtag", hashTag);
        managedActivity.startActivity(intent);

    }


}
